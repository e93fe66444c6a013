/*
 * Models an OTP response: action and verify codes, a code generation time, the BigDecimal values
 * verifyGen and verifyFail, mobile number, user id, a verified flag, a regenAllowed flag and an
 * optional CardActivationResultInfo. It extends ResponseObject and reads and writes JSON field by
 * field. fromJson feeds each name index to fromJsonField, which handles its own fields and passes
 * other indices to fromJsonField$28. toJsonBody writes its own fields and then calls
 * toJsonBody$28. Date, BigDecimal and nested result values go through whatever adapters the Gson
 * instance supplies.
 */
package com.caltania.dh.misc.sms.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.models.ResponseObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class OtpVerification extends ResponseObject {
    private String actionCode;
    private String verifyCode;
    private Date codeGenTime;
    private BigDecimal verifyGen;
    private BigDecimal verifyFail;
    private String mobileNo;
    private String userId;
    private boolean verified;
    private Boolean regenAllowed;

    private CardActivationResultInfo cardActivationResultInfo;

    /**
     * Codes and ids start as empty strings, the time and result info as null, verifyGen and
     * verifyFail as DhConstants.ZERO, and both flags as false; a later JSON null can still set any
     * of these to null except verified.
     */
    public OtpVerification(){
        this.actionCode = "";
        this.verifyCode = "";
        this.codeGenTime = null;
        this.verifyGen = DhConstants.ZERO;
        this.verifyFail = DhConstants.ZERO;
        this.mobileNo = "";
        this.userId = "";
        this.verified = false;
        this.regenAllowed = Boolean.FALSE;
        this.cardActivationResultInfo = null;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public Date getCodeGenTime() {
        return codeGenTime;
    }

    public void setCodeGenTime(Date codeGenTime) {
        this.codeGenTime = codeGenTime;
    }

    public BigDecimal getVerifyGen() {
        return verifyGen;
    }

    public void setVerifyGen(BigDecimal verifyGen) {
        this.verifyGen = verifyGen;
    }

    public BigDecimal getVerifyFail() {
        return verifyFail;
    }

    public void setVerifyFail(BigDecimal verifyFail) {
        this.verifyFail = verifyFail;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A JSON null can leave regenAllowed null, so comparing it with Boolean.TRUE gives false for
     * both null and false instead of failing on unboxing.
     */
    public boolean isRegenAllowed() {
        return Boolean.TRUE.equals(regenAllowed);
    }

    /**
     * The primitive argument is boxed, so this setter cannot put the field back to null.
     */
    public void setRegenAllowed(boolean regenAllowed) {
        this.regenAllowed = regenAllowed;
    }

    public CardActivationResultInfo getCardActivationResultInfo() {
        return cardActivationResultInfo;
    }

    public void setCardActivationResultInfo(CardActivationResultInfo cardActivationResultInfo) {
        this.cardActivationResultInfo = cardActivationResultInfo;
    }

    /**
     * Appends this class's fields after the superclass text; retryAllowed comes from the inherited
     * isRetryAllowed(), and cardActivationResultInfo is left out.
     */
    @Override
    public String toString() {
        return super.toString() + "\n" +
                "OtpVerification{" +
                "actionCode='" + actionCode + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", codeGenTime=" + codeGenTime +
                ", verifyGen=" + verifyGen +
                ", verifyFail=" + verifyFail +
                ", mobileNo='" + mobileNo + '\'' +
                ", userId='" + userId + '\'' +
                ", verified=" + verified +
                ", regenAllowed=" + regenAllowed +
                ", retryAllowed=" + isRetryAllowed() +
                '}';
    }

    /**
     * Expects the reader at an object start and consumes it through the closing brace; fields
     * missing from the JSON keep their constructor defaults.
     */
    public void fromJson(Gson gson, JsonReader in, _OptimizedJsonReader optimizedJsonReader) throws IOException {
        in.beginObject();
        while (in.hasNext()) {
            fromJsonField(gson, in, optimizedJsonReader.nextFieldIndex(in));
        }
        in.endObject();
    }

    // Field indices come from the optimized Gson name table; unknown ones go to ResponseObject
    protected void fromJsonField(Gson gson, JsonReader in, int fieldIndex) throws IOException {
        // Null is detected before dispatch so that each case either reads a value or consumes the
        // null token; string fields also accept a JSON boolean and store it as "true" or "false".
        boolean isNotNull = in.peek() != JsonToken.NULL;
        switch (fieldIndex) {
            case 410:
                if (isNotNull) {
                    actionCode = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                } else {
                    actionCode = null;
                    in.nextNull();
                }
                return;
            case 57:
                if (isNotNull) {
                    verifyCode = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                } else {
                    verifyCode = null;
                    in.nextNull();
                }
                return;
            case 370:
                if (isNotNull) {
                    // Parsed by the Gson instance's Date adapter, so the accepted format depends
                    // on how that Gson is configured.
                    codeGenTime = (Date) gson.getAdapter(Date.class).read(in);
                } else {
                    codeGenTime = null;
                    in.nextNull();
                }
                return;
            case 391:
                if (isNotNull) {
                    // A JSON null here, or in verifyFail below, replaces the DhConstants.ZERO
                    // default with null, so the getters can return null.
                    verifyGen = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                } else {
                    verifyGen = null;
                    in.nextNull();
                }
                return;
            case 191:
                if (isNotNull) {
                    verifyFail = (BigDecimal) gson.getAdapter(BigDecimal.class).read(in);
                } else {
                    verifyFail = null;
                    in.nextNull();
                }
                return;
            case 263:
                if (isNotNull) {
                    mobileNo = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                } else {
                    mobileNo = null;
                    in.nextNull();
                }
                return;
            case 61:
                if (isNotNull) {
                    userId = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                } else {
                    userId = null;
                    in.nextNull();
                }
                return;
            // verified is a primitive, so a JSON null is only consumed and the field keeps its
            // earlier value, which is false for a new instance.
            case 510:
                if (isNotNull) {
                    verified = (Boolean) gson.getAdapter(Boolean.class).read(in);
                } else {
                    in.nextNull();
                }
                return;
            case 172:
                if (isNotNull) {
                    regenAllowed = (Boolean) gson.getAdapter(Boolean.class).read(in);
                } else {
                    regenAllowed = null;
                    in.nextNull();
                }
                return;
            case 429:
                if (isNotNull) {
                    // Parsed by whatever adapter this Gson instance holds for
                    // CardActivationResultInfo.
                    cardActivationResultInfo = (CardActivationResultInfo) gson.getAdapter(CardActivationResultInfo.class).read(in);
                } else {
                    cardActivationResultInfo = null;
                    in.nextNull();
                }
                return;
            default:
                // Unhandled indices go to fromJsonField$28 with the reader still at the value,
                // which that method has to consume for the read loop to go on.
                fromJsonField$28(gson, in, fieldIndex);
        }
    }

    public void toJson(Gson gson, JsonWriter out, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
        out.beginObject();
        toJsonBody(gson, out, optimizedJsonWriter);
        out.endObject();
    }

    /**
     * Writes all ten of this class's fields on every call, then lets toJsonBody$28 add more;
     * toJson supplies the braces, so this method alone writes only names and values.
     */
    protected void toJsonBody(Gson gson, JsonWriter out, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
        optimizedJsonWriter.name(out, 410);
        out.value(actionCode);
        optimizedJsonWriter.name(out, 57);
        out.value(verifyCode);
        optimizedJsonWriter.name(out, 370);
        // _GsonUtil.getTypeAdapter receives the declared class together with the current value
        // when it picks the adapter.
        _GsonUtil.getTypeAdapter(gson, Date.class, codeGenTime).write(out, codeGenTime);
        optimizedJsonWriter.name(out, 391);
        _GsonUtil.getTypeAdapter(gson, BigDecimal.class, verifyGen).write(out, verifyGen);
        optimizedJsonWriter.name(out, 191);
        _GsonUtil.getTypeAdapter(gson, BigDecimal.class, verifyFail).write(out, verifyFail);
        optimizedJsonWriter.name(out, 263);
        out.value(mobileNo);
        optimizedJsonWriter.name(out, 61);
        out.value(userId);
        optimizedJsonWriter.name(out, 510);
        out.value(verified);
        optimizedJsonWriter.name(out, 172);
        // The Boolean overload of value is used, so a null regenAllowed is passed on as null
        // rather than unboxed.
        out.value(regenAllowed);
        optimizedJsonWriter.name(out, 429);
        _GsonUtil.getTypeAdapter(gson, CardActivationResultInfo.class, cardActivationResultInfo).write(out, cardActivationResultInfo);
        toJsonBody$28(gson, out, optimizedJsonWriter);
    }
}
