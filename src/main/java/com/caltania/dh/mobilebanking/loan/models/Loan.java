/*
 * Holds one loan as the app uses it: amounts, tenor, next due date with three remark strings,
 * overdue figures, status values, a barcode, two flags and payment limits, on top of the three
 * BaseLoan fields. Reading JSON goes through fromLoanJson, which passes each key's index to
 * fromLoanJsonField. That method handles the Loan indices itself and hands every other index to
 * BaseLoan.fromJsonField, which either sets a base field or skips the value. Writing goes through
 * toLoanJson, which opens one object, writes the Loan fields and then calls toJsonBody so the base
 * fields land in the same flat object.
 */
package com.caltania.dh.mobilebanking.loan.models;

import android.os.Parcelable;

import com.caltania.dh.common.DhConstants;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Loan adds no Parcel code of its own. Its JSON methods have their own names, so the inherited
 * toJson and fromJson still cover only the base fields.
 */
public class Loan extends BaseLoan implements Parcelable{

    public Loan() {
    }

    /**
     * Numeric fields start at zero so a new Loan shows zero amounts. A JSON null in the input sets
     * them to null instead, so callers must allow for null.
     */
    private BigDecimal loanAmount = DhConstants.ZERO;
    private BigDecimal tenor = DhConstants.ZERO;
    private BigDecimal instalmentAmount = DhConstants.ZERO;
    /**
     * Stays null until a setter or a JSON nextDueDate value fills it.
     */
    private Date nextDueDate = null;
    private BigDecimal odDays = DhConstants.ZERO;
    private BigDecimal odAmount = DhConstants.ZERO;
    /**
     * Each of the three remark strings is read and written under its own index; none is derived
     * from another.
     */
    private String nextDueDateRemark = "";
    private String chtNextDueDateRemark = "";
    private String bahNextDueDateRemark = "";
    private String status = "";
    private String debtStatus = "";
    private String barcode711 = "";
    /**
     * Boxed Boolean: starts false but becomes null when the JSON value is null, and unboxing that
     * null in a caller throws NullPointerException.
     */
    private Boolean showAgreementInd = false;
    /**
     * The payment limits start at BigDecimal.ZERO, unlike the fields above that use
     * DhConstants.ZERO.
     */
    private BigDecimal fpsPaymentAmountInterval = BigDecimal.ZERO;
    private BigDecimal fpsPaymentMinAmount = BigDecimal.ZERO;
    private BigDecimal fpsPaymentMaxAmount = BigDecimal.ZERO;
    /**
     * Like showAgreementInd, a boxed Boolean that JSON can set to null.
     */
    private Boolean repaymentAllowed = false;
    private BigDecimal actualSettlementAmount = BigDecimal.ZERO;

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(BigDecimal loanAmount) {
        this.loanAmount = loanAmount;
    }

    public BigDecimal getTenor() {
        return tenor;
    }

    public void setTenor(BigDecimal tenor) {
        this.tenor = tenor;
    }

    public BigDecimal getInstalmentAmount() {
        return instalmentAmount;
    }

    public void setInstalmentAmount(BigDecimal instalmentAmount) {
        this.instalmentAmount = instalmentAmount;
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference also
     * changes this loan.
     */
    public Date getNextDueDate() {
        return nextDueDate;
    }

    public void setNextDueDate(Date nextDueDate) {
        this.nextDueDate = nextDueDate;
    }

    public BigDecimal getOdDays() {
        return odDays;
    }

    public void setOdDays(BigDecimal odDays) {
        this.odDays = odDays;
    }

    public BigDecimal getOdAmount() {
        return odAmount;
    }

    public void setOdAmount(BigDecimal odAmount) {
        this.odAmount = odAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDebtStatus() {
        return debtStatus;
    }

    public void setDebtStatus(String debtStatus) {
        this.debtStatus = debtStatus;
    }

    public String getBarcode711() {
        return barcode711;
    }

    public void setBarcode711(String barcode711) {
        this.barcode711 = barcode711;
    }

    public String getChtNextDueDateRemark() {
        return chtNextDueDateRemark;
    }

    public void setChtNextDueDateRemark(String chtNextDueDateRemark) {
        this.chtNextDueDateRemark = chtNextDueDateRemark;
    }

    public String getNextDueDateRemark() {
        return nextDueDateRemark;
    }

    public void setNextDueDateRemark(String nextDueDateRemark) {
        this.nextDueDateRemark = nextDueDateRemark;
    }

    public String getBahNextDueDateRemark() {
        return bahNextDueDateRemark;
    }

    public void setBahNextDueDateRemark(String bahNextDueDateRemark) {
        this.bahNextDueDateRemark = bahNextDueDateRemark;
    }

    /**
     * May return null after a JSON read in which the value was null.
     */
    public Boolean getShowAgreementInd() {
        return showAgreementInd;
    }

    public void setShowAgreementInd(Boolean showAgreementInd) {
        this.showAgreementInd = showAgreementInd;
    }

    public BigDecimal getFpsPaymentAmountInterval() {
        return fpsPaymentAmountInterval;
    }

    public void setFpsPaymentAmountInterval(BigDecimal fpsPaymentAmountInterval) {
        this.fpsPaymentAmountInterval = fpsPaymentAmountInterval;
    }

    public BigDecimal getFpsPaymentMinAmount() {
        return fpsPaymentMinAmount;
    }

    public void setFpsPaymentMinAmount(BigDecimal fpsPaymentMinAmount) {
        this.fpsPaymentMinAmount = fpsPaymentMinAmount;
    }

    public BigDecimal getFpsPaymentMaxAmount() {
        return fpsPaymentMaxAmount;
    }

    public void setFpsPaymentMaxAmount(BigDecimal fpsPaymentMaxAmount) {
        this.fpsPaymentMaxAmount = fpsPaymentMaxAmount;
    }

    /**
     * May return null for the same reason as getShowAgreementInd.
     */
    public Boolean getRepaymentAllowed() {
        return repaymentAllowed;
    }

    public void setRepaymentAllowed(Boolean repaymentAllowed) {
        this.repaymentAllowed = repaymentAllowed;
    }

    public BigDecimal getActualSettlementAmount() {
        return actualSettlementAmount;
    }

    public void setActualSettlementAmount(BigDecimal actualSettlementAmount) {
        this.actualSettlementAmount = actualSettlementAmount;
    }

    /**
     * Maps one field index to a Loan field and reads its value from the reader. Each case consumes
     * exactly one value, either by reading it or by nextNull on a JSON null, so the next key lines
     * up. An index with no case here falls through to BaseLoan.fromJsonField.
     */
    protected void fromLoanJsonField(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, int fieldIndex) throws IOException {
		

// The next token is peeked once before the switch, and each case decides by this value between
// reading the value and consuming a null.
boolean read = reader.peek() !=      com.google.gson.stream.JsonToken.NULL;
        switch (fieldIndex) {
            // BigDecimal fields go through Gson's own BigDecimal adapter; a value it cannot read
            // makes it throw, which aborts the whole object read.
            case 47: // tenor
                if (read) {
                    this.tenor = gson.getAdapter(java.math.BigDecimal.class).read(reader);
                } else {
                    this.tenor = null;
                    reader.nextNull();
                }
                break;

            // String fields follow the same rule as in BaseLoan: a JSON true is stored as "true",
            // and other scalars are read as their text.
            case 58: // barcode711
                if (read) {
                    if (reader.peek() !=
                        com.google.gson.stream.JsonToken.BOOLEAN) {
                        this.barcode711 = reader.nextString();
                    } else {
                        this.barcode711 = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.barcode711 = null;
                    reader.nextNull();
                }
                break;

            case 64: // loanAmount
                if (read) {
                    this.loanAmount = gson.getAdapter(java.math.BigDecimal.class).read(reader);
                } else {
                    this.loanAmount = null;
                    reader.nextNull();
                }
                break;

            case 108: // odDays
                if (read) {
                    this.odDays = gson.getAdapter(java.math.BigDecimal.class).read(reader);
                } else {
                    this.odDays = null;
                    reader.nextNull();
                }
                break;

            case 119: // actualSettlementAmount
                if (read) {
                    this.actualSettlementAmount = gson.getAdapter(java.math.BigDecimal.class).read(reader);
                } else {
                    this.actualSettlementAmount = null;
                    reader.nextNull();
                }
                break;

            case 145: // chtNextDueDateRemark
                if (read) {
                    if (reader.peek() !=
                        com.google.gson.stream.JsonToken.BOOLEAN) {
                        this.chtNextDueDateRemark = reader.nextString();
                    } else {
                        this.chtNextDueDateRemark = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.chtNextDueDateRemark = null;
                    reader.nextNull();
                }
                break;

            // Uses Gson's Boolean adapter, so the result is a boxed Boolean and not a string,
            // unlike the string fields.
            case 163: // showAgreementInd
                if (read) {
                    this.showAgreementInd = gson.getAdapter(Boolean.class).read(reader);
                } else {
                    this.showAgreementInd = null;
                    reader.nextNull();
                }
                break;

            case 186: // status
                if (read) {
                    if (reader.peek() !=
                        com.google.gson.stream.JsonToken.BOOLEAN) {
                        this.status = reader.nextString();
                    } else {
                        this.status = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.status = null;
                    reader.nextNull();
                }
                break;

            case 205: // repaymentAllowed
                if (read) {
                    this.repaymentAllowed = gson.getAdapter(Boolean.class).read(reader);
                } else {
                    this.repaymentAllowed = null;
                    reader.nextNull();
                }
                break;

            case 237: // nextDueDateRemark
                if (read) {
                    if (reader.peek() !=
                        com.google.gson.stream.JsonToken.BOOLEAN) {
                        this.nextDueDateRemark = reader.nextString();
                    } else {
                        this.nextDueDateRemark = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.nextDueDateRemark = null;
                    reader.nextNull();
                }
                break;

            case 282: // debtStatus
                if (read) {
                    if (reader.peek() !=
                        com.google.gson.stream.JsonToken.BOOLEAN) {
                        this.debtStatus = reader.nextString();
                    } else {
                        this.debtStatus = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.debtStatus = null;
                    reader.nextNull();
                }
                break;

            case 291: // fpsPaymentAmountInterval
                if (read) {
                    this.fpsPaymentAmountInterval = gson.getAdapter(java.math.BigDecimal.class).read(reader);
                } else {
                    this.fpsPaymentAmountInterval = null;
                    reader.nextNull();
                }
                break;

            // The Date adapter comes from the Gson instance passed in, so the accepted date format
            // follows that Gson configuration.
            case 345: // nextDueDate
                if (read) {
                    this.nextDueDate = gson.getAdapter(java.util.Date.class).read(reader);
                } else {
                    this.nextDueDate = null;
                    reader.nextNull();
                }
                break;

            case 395: // bahNextDueDateRemark
                if (read) {
                    if (reader.peek() !=
                        com.google.gson.stream.JsonToken.BOOLEAN) {
                        this.bahNextDueDateRemark = reader.nextString();
                    } else {
                        this.bahNextDueDateRemark = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.bahNextDueDateRemark = null;
                    reader.nextNull();
                }
                break;

            case 406: // fpsPaymentMinAmount
                if (read) {
                    this.fpsPaymentMinAmount = gson.getAdapter(java.math.BigDecimal.class).read(reader);
                } else {
                    this.fpsPaymentMinAmount = null;
                    reader.nextNull();
                }
                break;

            case 427: // odAmount
                if (read) {
                    this.odAmount = gson.getAdapter(java.math.BigDecimal.class).read(reader);
                } else {
                    this.odAmount = null;
                    reader.nextNull();
                }
                break;

            case 438: // instalmentAmount
                if (read) {
                    this.instalmentAmount = gson.getAdapter(java.math.BigDecimal.class).read(reader);
                } else {
                    this.instalmentAmount = null;
                    reader.nextNull();
                }
                break;

            case 474: // fpsPaymentMaxAmount
                if (read) {
                    this.fpsPaymentMaxAmount = gson.getAdapter(java.math.BigDecimal.class).read(reader);
                } else {
                    this.fpsPaymentMaxAmount = null;
                    reader.nextNull();
                }
                break;

            // Indices not listed here are passed to the base class. For example, 340 sets
            // sysCompanyCode there, and an index unknown to both is skipped.
            default:
                this.fromJsonField(gson, reader, fieldIndex);
                break;
        }
    }

/**
 * Consumes one JSON object from its opening brace to its closing brace. Fields missing from the
 * object keep their constructor defaults.
 */
public void fromLoanJson(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, proguard.optimize.gson._OptimizedJsonReader optimizedJsonReader) throws IOException {
        reader.beginObject();

        // Key order does not matter because each key is dispatched by its index; if a key appears
        // twice, the later value wins.
        while (reader.hasNext()) {
            int fieldIndex =
                optimizedJsonReader.nextFieldIndex(reader);

            fromLoanJsonField(gson, reader, fieldIndex);
        }

        reader.endObject();
    }

    /**
     * Writes the Loan fields and then the base fields into an object already opened by the caller.
     * Each guard compares this object with a field value and always holds, so every name is
     * emitted on each call.
     */
    protected void toLoanJsonBody(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, proguard.optimize.gson._OptimizedJsonWriter optimizedJsonWriter) throws IOException {

        // BigDecimal values go through the adapter that _GsonUtil picks for the declared class and
        // the current value.
        if ((Object) this != this.loanAmount) {

            optimizedJsonWriter.name(writer, 64);
            Class objectClass = java.math.BigDecimal.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.loanAmount).write(writer, this.loanAmount);
        }


        if ((Object) this != this.tenor) {

            optimizedJsonWriter.name(writer, 47);
            Class objectClass = java.math.BigDecimal.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.tenor).write(writer, this.tenor);
        }


        if ((Object) this != this.instalmentAmount) {

            optimizedJsonWriter.name(writer, 438);
            Class objectClass = java.math.BigDecimal.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.instalmentAmount).write(writer, this.instalmentAmount);
        }


        // The Date is written with the adapter for java.util.Date from the same Gson, so writing
        // and reading use one date format.
        if ((Object) this != this.nextDueDate) {

            optimizedJsonWriter.name(writer, 345);
            Class objectClass = java.util.Date.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.nextDueDate).write(writer, this.nextDueDate);
        }


        if ((Object) this != this.odDays) {

            optimizedJsonWriter.name(writer, 108);
            Class objectClass = java.math.BigDecimal.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.odDays).write(writer, this.odDays);
        }


        if ((Object) this != this.odAmount) {

            optimizedJsonWriter.name(writer, 427);
            Class objectClass = java.math.BigDecimal.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.odAmount).write(writer, this.odAmount);
        }


        // String fields are written directly; a null string is written as JSON null.
        if ((Object) this != this.nextDueDateRemark) {
            optimizedJsonWriter.name(writer, 237);
            writer.value(this.nextDueDateRemark);
        }


        if ((Object) this != this.chtNextDueDateRemark) {
            optimizedJsonWriter.name(writer, 145);
            writer.value(this.chtNextDueDateRemark);
        }


        if ((Object) this != this.bahNextDueDateRemark) {
            optimizedJsonWriter.name(writer, 395);
            writer.value(this.bahNextDueDateRemark);
        }


        if ((Object) this != this.status) {
            optimizedJsonWriter.name(writer, 186);
            writer.value(this.status);
        }


        if ((Object) this != this.debtStatus) {
            optimizedJsonWriter.name(writer, 282);
            writer.value(this.debtStatus);
        }


        if ((Object) this != this.barcode711) {
            optimizedJsonWriter.name(writer, 58);
            writer.value(this.barcode711);
        }


        // The boxed Boolean is written as JSON true or false, or as null when the field is null.
        if ((Object) this != this.showAgreementInd) {

            optimizedJsonWriter.name(writer, 163);
            writer.value(this.showAgreementInd);
        }


        if ((Object) this != this.fpsPaymentAmountInterval) {

            optimizedJsonWriter.name(writer, 291);
            Class objectClass = java.math.BigDecimal.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.fpsPaymentAmountInterval).write(writer, this.fpsPaymentAmountInterval);
        }


        if ((Object) this != this.fpsPaymentMinAmount) {

            optimizedJsonWriter.name(writer, 406);
            Class objectClass = java.math.BigDecimal.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.fpsPaymentMinAmount).write(writer, this.fpsPaymentMinAmount);
        }


        if ((Object) this != this.fpsPaymentMaxAmount) {

            optimizedJsonWriter.name(writer, 474);
            Class objectClass = java.math.BigDecimal.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.fpsPaymentMaxAmount).write(writer, this.fpsPaymentMaxAmount);
        }


        if ((Object) this != this.repaymentAllowed) {

            optimizedJsonWriter.name(writer, 205);
            writer.value(this.repaymentAllowed);
        }


        if ((Object) this != this.actualSettlementAmount) {

            optimizedJsonWriter.name(writer, 119);
            Class objectClass = java.math.BigDecimal.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.actualSettlementAmount).write(writer, this.actualSettlementAmount);
        }

        // Adds the base fields last, in the same object and with no brackets of their own, which
        // gives a single flat JSON object.
        this.toJsonBody(gson, writer, optimizedJsonWriter);
    }

    /**
     * Callers must use this method and not the inherited toJson, which writes only the three base
     * fields.
     */
    public void toLoanJson(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, proguard.optimize.gson._OptimizedJsonWriter optimizedJsonWriter) throws IOException {
          writer.beginObject();
         this.toLoanJsonBody(gson, writer, optimizedJsonWriter);
        writer.endObject();
    }

}
