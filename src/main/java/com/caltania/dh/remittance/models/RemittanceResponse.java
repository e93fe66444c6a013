/*
 * Remittance reply model carrying four BigDecimal amounts on top of the fields of ResponseObject,
 * with hand-written Gson streaming code. Writing goes through toJson$33, which opens the object,
 * then toJsonBody$33, which writes the four amounts under int field indexes and then the inherited
 * fields through toJsonBody$28. Reading goes through fromJson$33, which loops over the keys, turns
 * each into an index and lets fromJsonField$33 fill the matching field or pass an unknown index on
 * to fromJsonField$28.
 */
package com.caltania.dh.remittance.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.models.ResponseObject;

import java.io.IOException;
import java.math.BigDecimal;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class RemittanceResponse extends ResponseObject {

    private BigDecimal cardNo;
    private BigDecimal loanAmount;
    private BigDecimal handlingFee;
    private BigDecimal interestRate;

    /**
     * Every amount starts as DhConstants.ZERO, which a key missing from the JSON leaves in place;
     * only an explicit JSON null sets a field to null.
     */
    public RemittanceResponse() {
        this.cardNo        = DhConstants.ZERO;
        this.loanAmount    = DhConstants.ZERO;
        this.handlingFee   = DhConstants.ZERO;
        this.interestRate  = DhConstants.ZERO;
    }

    public BigDecimal getCardNo() {
        return cardNo;
    }
    public void setCardNo(BigDecimal cardNo) {
        this.cardNo = cardNo;
    }

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }
    public void setLoanAmount(BigDecimal loanAmount) {
        this.loanAmount = loanAmount;
    }

    public BigDecimal getHandlingFee() {
        return handlingFee;
    }
    public void setHandlingFee(BigDecimal handlingFee) {
        this.handlingFee = handlingFee;
    }

    public BigDecimal getInterestRate() {
        return interestRate;
    }
    public void setInterestRate(BigDecimal interestRate) {
        this.interestRate = interestRate;
    }

    //region - Optimized JSON handlers
    public void toJson$33(Gson gson, JsonWriter writer, _OptimizedJsonWriter indexWriter) throws IOException
    {
        // Opening and closing the object here lets toJsonBody$33 write only key-value pairs into
        // an object that is already open.
        writer.beginObject();

        this.toJsonBody$33(gson, writer, indexWriter);

        writer.endObject();
    }

    protected void toJsonBody$33(Gson gson, JsonWriter writer, _OptimizedJsonWriter indexWriter) throws IOException
    {
        // the self-reference guards never match, so every field is written, null or not
        if ((Object) this != this.cardNo) {
            // The key is written by indexWriter from the OptimizedJsonField int, so this constant
            // must match the one fromJsonField$33 checks when the value is read back.
            indexWriter.name(writer, OptimizedJsonField.cardNo);
            // The adapter is looked up by _GsonUtil from the declared BigDecimal class together
            // with the current value, which may be null.
            TypeAdapter typeAdapter = _GsonUtil.getTypeAdapter(gson, BigDecimal.class, this.cardNo);
            typeAdapter.write(writer, this.cardNo);
        }

        if ((Object) this != this.loanAmount) {
            indexWriter.name(writer, OptimizedJsonField.loanAmount);
            TypeAdapter typeAdapter = _GsonUtil.getTypeAdapter(gson, BigDecimal.class, this.loanAmount);
            typeAdapter.write(writer, this.loanAmount);
        }

        if ((Object) this != this.handlingFee) {
            indexWriter.name(writer, OptimizedJsonField.handlingFee);
            TypeAdapter typeAdapter = _GsonUtil.getTypeAdapter(gson, BigDecimal.class, this.handlingFee);
            typeAdapter.write(writer, this.handlingFee);
        }

        if ((Object) this != this.interestRate) {
            indexWriter.name(writer, OptimizedJsonField.interestRate);
            TypeAdapter typeAdapter = _GsonUtil.getTypeAdapter(gson, BigDecimal.class, this.interestRate);
            typeAdapter.write(writer, this.interestRate);
        }

        // Inherited fields follow the four amounts inside the same object, because endObject is
        // called only afterwards, by toJson$33.
        toJsonBody$28(gson, writer, indexWriter);
    }

    public void fromJson$33(Gson gson, JsonReader jsonReader, _OptimizedJsonReader optimizedJsonReader) throws IOException
    {
        // Each pass consumes one key and its value: nextFieldIndex turns the key into an int, and
        // every branch of fromJsonField$33 either reads or skips the value, which leaves the
        // reader on the next key until hasNext is false.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            int fieldIndex = optimizedJsonReader.nextFieldIndex(jsonReader);
            this.fromJsonField$33(gson, jsonReader, fieldIndex);
        }
        jsonReader.endObject();
    }

    protected void fromJsonField$33(Gson gson, JsonReader jsonReader, int fieldIndex) throws IOException
    {
        // valueIsNull is true when the next token is not JSON null; the BigDecimal adapter then
        // reads the value, otherwise the field is set to null and the null token is skipped. For
        // example, a JSON null under the loanAmount index leaves loanAmount null and replaces its
        // ZERO default.
        boolean valueIsNull = (jsonReader.peek() != JsonToken.NULL);
        switch (fieldIndex) {
            case OptimizedJsonField.cardNo: {
                if (valueIsNull) {
                    TypeAdapter typeAdapter = gson.getAdapter(BigDecimal.class);
                    this.cardNo = (BigDecimal)typeAdapter.read(jsonReader);
                }
                else {
                    this.cardNo = null;
                    jsonReader.skipValue();
                }
            }
            break;
            case OptimizedJsonField.loanAmount: {
                if (valueIsNull) {
                    TypeAdapter typeAdapter = gson.getAdapter(BigDecimal.class);
                    this.loanAmount = (BigDecimal)typeAdapter.read(jsonReader);
                }
                else {
                    this.loanAmount = null;
                    jsonReader.skipValue();
                }
            }
            break;
            case OptimizedJsonField.handlingFee: {
                if (valueIsNull) {
                    TypeAdapter typeAdapter = gson.getAdapter(BigDecimal.class);
                    this.handlingFee = (BigDecimal)typeAdapter.read(jsonReader);
                }
                else {
                    this.handlingFee = null;
                    jsonReader.skipValue();
                }
            }
            break;
            case OptimizedJsonField.interestRate: {
                if (valueIsNull) {
                    TypeAdapter typeAdapter = gson.getAdapter(BigDecimal.class);
                    this.interestRate = (BigDecimal)typeAdapter.read(jsonReader);
                }
                else {
                    this.interestRate = null;
                    jsonReader.skipValue();
                }
            }
            break;
            // Any other index goes to the inherited fromJsonField$28, which must consume the value
            // so that the loop in fromJson$33 stays aligned on the keys.
            default: {
                fromJsonField$28(gson, jsonReader, fieldIndex);
            }
            break;
        }
    }

    /**
     * Matched against the int returned by the reader's nextFieldIndex(); a parent index equal to one of these
     * would be read into this class instead.
     */
    private static class OptimizedJsonField
    {
        public static final int interestRate     = 196;
        public static final int loanAmount       = 64;
        public static final int cardNo           = 341;
        public static final int handlingFee      = 105;

    }
    //endregion
}
