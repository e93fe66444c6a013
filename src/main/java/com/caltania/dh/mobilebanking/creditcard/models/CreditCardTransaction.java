/*
 * Holds one credit card transaction on top of the fields of BaseCreditCard and moves it between
 * two formats: Android Parcels and Gson JSON streams. Parcel writing puts the base class's data
 * first and then this class's fields in a fixed order, and the Parcel constructor reads them back
 * in that same order. JSON reading walks an object's names, turns each into a numeric index and
 * hands it either to this class's field handling or, for unmatched indices, to the base class.
 * JSON writing emits this class's fields under their indices and then appends the base fields into
 * the same object.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.DhConstants;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * Module represents a transaction of a credit card
 * 
 *
 */
public class CreditCardTransaction extends BaseCreditCard implements Parcelable {

    /**
     * A JSON object that omits a field leaves these defaults in place, while an explicit JSON null
     * overwrites them with null, so callers must handle null as well as ZERO or an empty string.
     */
    private BigDecimal transactionCode = DhConstants.ZERO;
    private BigDecimal amount = DhConstants.ZERO;
    private String description = "";
    private Date postingDate = null;
    private Date transactionDate = null;
    private String transactionRef = "";
    private String authorizationCode = "";
    private String luckyDrawToken = "";
    private String luckyDrawEligibility = "";
    private String chtLuckyDrawEligibility = "";
    private String transactionInstalmentEligibility = "";
    private String chtTransactionInstalmentEligibility = "";
    private String mccCode = "";
    private String debitCreditFlag = "";

    /**
     * Starts with the field defaults; values come later from setters or
     * fromJsonCreditCardTransaction.
     */
    public CreditCardTransaction() {
        super();
    }

    /**
     * Rebuilds an object from a Parcel filled by writeToParcel. super(in) must run first because
     * the base class's data precedes this class's data in the Parcel, and every read below must
     * mirror the write order exactly, or values land in the wrong fields or the casts fail.
     */
    protected CreditCardTransaction(Parcel in) {
        super(in);

        transactionCode = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
        description = in.readString();

        // Dates travel as epoch milliseconds, with -1 marking null: a null postingDate is written
        // as -1 and restored here as null, while 1000 becomes new Date(1000).
        long postingDateVal = in.readLong();
        postingDate = (postingDateVal == -1)
                ? null
                : new Date(postingDateVal);

        long transactionDateVal = in.readLong();
        transactionDate = (transactionDateVal == -1)
                ? null
                : new Date(transactionDateVal);

        transactionRef = in.readString();

        authorizationCode = in.readString();
        luckyDrawToken = in.readString();
        luckyDrawEligibility = in.readString();
        chtLuckyDrawEligibility = in.readString();
        transactionInstalmentEligibility = in.readString();
        chtTransactionInstalmentEligibility = in.readString();
        mccCode = in.readString();
        debitCreditFlag = in.readString();
    }


    public BigDecimal getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(BigDecimal transactionCode) {
        this.transactionCode = transactionCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTransactionRef() {
        return transactionRef;
    }

    public void setTransactionRef(String transactionRef) {
        this.transactionRef = transactionRef;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getLuckyDrawEligibility() {
        return luckyDrawEligibility;
    }

    public void setLuckyDrawEligibility(String luckyDrawEligibility) {
        this.luckyDrawEligibility = luckyDrawEligibility;
    }

    public String getChtLuckyDrawEligibility() {
        return chtLuckyDrawEligibility;
    }

    public void setChtLuckyDrawEligibility(String chtLuckyDrawEligibility) {
        this.chtLuckyDrawEligibility = chtLuckyDrawEligibility;
    }

    public String getTransactionInstalmentEligibility() {
        return transactionInstalmentEligibility;
    }

    public void setTransactionInstalmentEligibility(String transactionInstalmentEligibility) {
        this.transactionInstalmentEligibility = transactionInstalmentEligibility;
    }

    public String getChtTransactionInstalmentEligibility() {
        return chtTransactionInstalmentEligibility;
    }

    public void setChtTransactionInstalmentEligibility(String chtTransactionInstalmentEligibility) {
        this.chtTransactionInstalmentEligibility = chtTransactionInstalmentEligibility;
    }

    public String getLuckyDrawToken() {
        return luckyDrawToken;
    }

    public void setLuckyDrawToken(String luckyDrawToken) {
        this.luckyDrawToken = luckyDrawToken;
    }

    public String getMccCode() {
        return mccCode;
    }

    public void setMccCode(String mccCode) {
        this.mccCode = mccCode;
    }

    public String getDebitCreditFlag() {
        return debitCreditFlag;
    }

    public void setDebitCreditFlag(String debitCreditFlag) {
        this.debitCreditFlag = debitCreditFlag;
    }

    public Date getPostingDate() {
        return postingDate;
    }

    public void setPostingDate(Date postingDate) {
        this.postingDate = postingDate;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    /**
     * Parcelable requires CREATOR: Android rebuilds objects through createFromParcel, which calls
     * the protected constructor, and uses newArray to allocate typed arrays when arrays or lists
     * of transactions are unparcelled.
     */
    public static final Creator<CreditCardTransaction> CREATOR = new Creator<CreditCardTransaction>() {
        @Override
        public CreditCardTransaction createFromParcel(Parcel in) {
            return new CreditCardTransaction(in);
        }

        @Override
        public CreditCardTransaction[] newArray(int size) {
            return new CreditCardTransaction[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base data first, then this class's fields in exactly the order the Parcel
     * constructor reads them, so a new field must go in at the same position in both places.
     * BigDecimal values use Java serialization, and Parcel carries null strings and null
     * serializables as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(transactionCode);
        dest.writeSerializable(amount);
        dest.writeString(description);

        // A null date is turned into -1 so that a primitive long can still be written.
        dest.writeLong(postingDate != null
                ? postingDate.getTime()
                : -1);

        dest.writeLong(transactionDate != null
                ? transactionDate.getTime()
                : -1);

        dest.writeString(transactionRef);

        dest.writeString(authorizationCode);
        dest.writeString(luckyDrawToken);
        dest.writeString(luckyDrawEligibility);
        dest.writeString(chtLuckyDrawEligibility);
        dest.writeString(transactionInstalmentEligibility);
        dest.writeString(chtTransactionInstalmentEligibility);
        dest.writeString(mccCode);
        dest.writeString(debitCreditFlag);
    }

    /**
     * Reads a whole JSON object into this instance. The reader must be positioned at the opening
     * brace. For each name, optimizedJsonReader supplies an index, and that index together with
     * the value after it goes to fromJsonFieldCreditCardTransaction. The closing brace is then
     * consumed. Fields absent from the JSON keep their current values.
     */
    public void fromJsonCreditCardTransaction(Gson gson, JsonReader reader, _OptimizedJsonReader optimizedJsonReader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            // Each call must consume exactly one value, or the next nextFieldIndex call would meet
            // a value instead of a name.
            fromJsonFieldCreditCardTransaction(gson, reader, optimizedJsonReader.nextFieldIndex(reader));
        }
        reader.endObject();
    }

    /**
     * Assigns one JSON value to the field that fieldIndex selects. Every branch returns, so the
     * loop body runs once and consumes exactly one value. hasValue is computed before the switch
     * so each case can choose between reading a value and consuming a JSON null.
     */
    protected void fromJsonFieldCreditCardTransaction(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
        while (true) {
            boolean hasValue = reader.peek() != JsonToken.NULL;
            switch (fieldIndex) {
                // Index 12, and any index not listed below, is handed to the base class's field
                // reader.
                case 12:
                    fromJsonFieldBaseCreditCard(gson, reader, fieldIndex);
                    return;
                // String fields accept JSON strings, and through nextString they also accept
                // numbers as their text. A JSON boolean is converted with Boolean.toString because
                // nextString would throw on it. For example, 123 stores "123", true stores "true"
                // and null stores null.
                case 130:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            transactionRef = reader.nextString();
                            return;
                        }
                        transactionRef = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    transactionRef = null;
                    // The null token must still be consumed, otherwise the reader would remain on
                    // it and the next name lookup would fail.
                    reader.nextNull();
                    return;
                case 131:
                    if (hasValue) {
                        // Dates are parsed by Gson's Date adapter, so the accepted text format is
                        // whatever the supplied Gson instance is configured for.
                        transactionDate = gson.getAdapter(Date.class).read(reader);
                        return;
                    }
                    transactionDate = null;
                    reader.nextNull();
                    return;
                case 157:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            debitCreditFlag = reader.nextString();
                            return;
                        }
                        debitCreditFlag = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    debitCreditFlag = null;
                    reader.nextNull();
                    return;
                case 159:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            luckyDrawEligibility = reader.nextString();
                            return;
                        }
                        luckyDrawEligibility = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    luckyDrawEligibility = null;
                    reader.nextNull();
                    return;
                case 225:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            mccCode = reader.nextString();
                            return;
                        }
                        mccCode = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    mccCode = null;
                    reader.nextNull();
                    return;
                case 241:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            chtLuckyDrawEligibility = reader.nextString();
                            return;
                        }
                        chtLuckyDrawEligibility = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    chtLuckyDrawEligibility = null;
                    reader.nextNull();
                    return;
                case 281:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            luckyDrawToken = reader.nextString();
                            return;
                        }
                        luckyDrawToken = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    luckyDrawToken = null;
                    reader.nextNull();
                    return;
                case 306:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            authorizationCode = reader.nextString();
                            return;
                        }
                        authorizationCode = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    authorizationCode = null;
                    reader.nextNull();
                    return;
                case 338:
                    if (hasValue) {
                        postingDate = gson.getAdapter(Date.class).read(reader);
                        return;
                    }
                    postingDate = null;
                    reader.nextNull();
                    return;
                case 352:
                    if (hasValue) {
                        // BigDecimal fields use Gson's BigDecimal adapter, which takes JSON
                        // numbers or numeric strings and keeps their scale, so 12.50 is stored
                        // with scale 2.
                        transactionCode = gson.getAdapter(BigDecimal.class).read(reader);
                        return;
                    }
                    transactionCode = null;
                    reader.nextNull();
                    return;
                case 366:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            description = reader.nextString();
                            return;
                        }
                        description = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    description = null;
                    reader.nextNull();
                    return;
                case 384:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            chtTransactionInstalmentEligibility = reader.nextString();
                            return;
                        }
                        chtTransactionInstalmentEligibility = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    chtTransactionInstalmentEligibility = null;
                    reader.nextNull();
                    return;
                case 490:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            transactionInstalmentEligibility = reader.nextString();
                            return;
                        }
                        transactionInstalmentEligibility = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    transactionInstalmentEligibility = null;
                    reader.nextNull();
                    return;
                case 506:
                    if (hasValue) {
                        amount = gson.getAdapter(BigDecimal.class).read(reader);
                        return;
                    }
                    amount = null;
                    reader.nextNull();
                    return;
                default:
                    fromJsonFieldBaseCreditCard(gson, reader, fieldIndex);
                    return;
            }
        }
    }

    /**
     * Writes this object as one JSON object: it opens it, emits the fields of this class and of
     * the base class through toJsonBodyCreditCardTransaction, then closes it.
     */
    public void toJsonCreditCardTransaction(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
        writer.beginObject();
        toJsonBodyCreditCardTransaction(gson, writer, optimizedJsonWriter);
        writer.endObject();
    }

    /**
     * Emits name/value pairs without opening or closing an object, so it can be embedded in an
     * enclosing object. Names are written as indices through optimizedJsonWriter, and each index
     * must equal the case that reads it back: transactionCode goes out under 352 and returns
     * through case 352.
     */
    protected void toJsonBodyCreditCardTransaction(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
        // Always true, so every field is written, null included.
        if ((Object) this != this.transactionCode) {
            // BigDecimal and Date fields are written through a type adapter obtained from
            // _GsonUtil for the declared type and current value, while string fields below go
            // straight to writer.value.
            optimizedJsonWriter.name(writer, 352);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal transactionCode = this.transactionCode;
            _GsonUtil.getTypeAdapter(gson, type, transactionCode).write(writer, transactionCode);
        }
        if ((Object) this != this.amount) {
            optimizedJsonWriter.name(writer, 506);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal amount = this.amount;
            _GsonUtil.getTypeAdapter(gson, type, amount).write(writer, amount);
        }
        if ((Object) this != description) {
            optimizedJsonWriter.name(writer, 366);
            // JsonWriter.value writes a JSON null for a null string, so a field set to null by
            // reading comes out as null again.
            writer.value(description);
        }
        if ((Object) this != this.postingDate) {
            optimizedJsonWriter.name(writer, 338);
            Class<Date> type = Date.class;
            Date postingDate = this.postingDate;
            _GsonUtil.getTypeAdapter(gson, type, postingDate).write(writer, postingDate);
        }
        if ((Object) this != this.transactionDate) {
            optimizedJsonWriter.name(writer, 131);
            Class<Date> type = Date.class;
            Date transactionDate = this.transactionDate;
            _GsonUtil.getTypeAdapter(gson, type, transactionDate).write(writer, transactionDate);
        }
        if ((Object) this != transactionRef) {
            optimizedJsonWriter.name(writer, 130);
            writer.value(transactionRef);
        }
        if ((Object) this != authorizationCode) {
            optimizedJsonWriter.name(writer, 306);
            writer.value(authorizationCode);
        }
        if ((Object) this != luckyDrawToken) {
            optimizedJsonWriter.name(writer, 281);
            writer.value(luckyDrawToken);
        }
        if ((Object) this != luckyDrawEligibility) {
            optimizedJsonWriter.name(writer, 159);
            writer.value(luckyDrawEligibility);
        }
        if ((Object) this != chtLuckyDrawEligibility) {
            optimizedJsonWriter.name(writer, 241);
            writer.value(chtLuckyDrawEligibility);
        }
        if ((Object) this != transactionInstalmentEligibility) {
            optimizedJsonWriter.name(writer, 490);
            writer.value(transactionInstalmentEligibility);
        }
        if ((Object) this != chtTransactionInstalmentEligibility) {
            optimizedJsonWriter.name(writer, 384);
            writer.value(chtTransactionInstalmentEligibility);
        }
        if ((Object) this != mccCode) {
            optimizedJsonWriter.name(writer, 225);
            writer.value(mccCode);
        }
        if ((Object) this != debitCreditFlag) {
            optimizedJsonWriter.name(writer, 157);
            writer.value(debitCreditFlag);
        }
        // Base fields are appended last inside the same object. Reading does not depend on this
        // order because each name is dispatched by its index.
        toJsonBodyBaseCreditCard(gson, writer, optimizedJsonWriter);
    }
}
