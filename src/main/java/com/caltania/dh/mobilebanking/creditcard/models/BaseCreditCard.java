/*
 * Carries one card's identifying values, two BigDecimal numbers and five strings, and moves them
 * through Android Parcels and Gson JSON streams. The Parcel constructor and writeToParcel handle
 * the same seven fields in the same order. The JSON reader and writer share one integer index per
 * field. Keys this class does not match are passed to fromJsonFieldBusinessObject, and after its
 * own fields toJsonBodyBusinessObject writes the inherited ones, so both parsing and output reach
 * beyond this class.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.models.BusinessObject;

import java.math.BigDecimal;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * Numbers start at DhConstants.ZERO and strings at "", so a new card has no null fields until a
 * JSON null or a setter puts one there.
 */
public class BaseCreditCard extends BusinessObject implements Parcelable {
    /**
     * BigDecimal keeps every digit exactly; a value above 2^53 held as a double could lose its
     * last digits.
     */
    private BigDecimal accountNo = DhConstants.ZERO;
    private BigDecimal cardNo = DhConstants.ZERO;
    private String productCode = "";
    private String cardType = "";
    private String cardName = "";
    private String chtCardName = "";
    private String partialCardNo = "";

    public BaseCreditCard() {}

    public BigDecimal getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(BigDecimal accountNo) {
        this.accountNo = accountNo;
    }

    public BigDecimal getCardNo() {
        return cardNo;
    }

    public void setCardNo(BigDecimal cardNo) {
        this.cardNo = cardNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getChtCardName() {
        return chtCardName;
    }

    public void setChtCardName(String chtCardName) {
        this.chtCardName = chtCardName;
    }

    public String getPartialCardNo() {
        return partialCardNo;
    }

    public void setPartialCardNo(String partialCardNo) {
        this.partialCardNo = partialCardNo;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. For example, if cardType and cardName were swapped in writeToParcel alone, a
     * card named Gold with type V would come back with name V and type Gold.
     */
    protected BaseCreditCard(Parcel in) {
        // readSerializable returns an Object, so this cast relies on writeToParcel having stored a
        // BigDecimal in this slot.
        accountNo = (BigDecimal) in.readSerializable();
        cardNo = (BigDecimal) in.readSerializable();
        productCode = in.readString();
        cardType = in.readString();
        cardName = in.readString();
        chtCardName = in.readString();
        partialCardNo = in.readString();
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(accountNo);
        dest.writeSerializable(cardNo);
        dest.writeString(productCode);
        dest.writeString(cardType);
        dest.writeString(cardName);
        dest.writeString(chtCardName);
        dest.writeString(partialCardNo);
    }

    /**
     * Expects the reader at the start of an object and consumes it through its closing brace. An
     * empty object changes nothing.
     */
    public void fromJsonBaseCreditCard(Gson gson, JsonReader reader, _OptimizedJsonReader nameReader) throws java.io.IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            fromJsonFieldBaseCreditCard(gson, reader, nameReader.nextFieldIndex(reader));
        }
        reader.endObject();
    }

    /**
     * Each case sets one field. A JSON null stores null in place of the ZERO or "" default, and
     * nextNull consumes the token so the next key lines up; any other value is decoded.
     */
    protected void fromJsonFieldBaseCreditCard(Gson gson, JsonReader reader, int fieldIndex) throws java.io.IOException {
        boolean notNull = reader.peek() != JsonToken.NULL;
        switch (fieldIndex) {
            default:
                // Unmatched indices are passed to fromJsonFieldBusinessObject with the reader
                // still positioned on the value.
                fromJsonFieldBusinessObject(gson, reader, fieldIndex);
                return;
            case 501:
                if (notNull) {
                    // Decoded with Gson's BigDecimal adapter rather than as a double, so the JSON
                    // number keeps its precision.
                    this.accountNo = ((BigDecimal) gson.getAdapter(BigDecimal.class).read(reader));
                    return;
                }
                this.accountNo = null;
                reader.nextNull();
                return;
            case 341:
                if (notNull) {
                    this.cardNo = ((BigDecimal) gson.getAdapter(BigDecimal.class).read(reader));
                    return;
                }
                this.cardNo = null;
                reader.nextNull();
                return;
            case 67:
                if (notNull) {
                    // A JSON boolean becomes its text, so false becomes "false". A number comes
                    // back as its text through nextString, so 1234 becomes "1234".
                    this.productCode = ((reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean()));
                    return;
                }
                this.productCode = null;
                reader.nextNull();
                return;
            case 259:
                if (notNull) {
                    this.cardType = ((reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean()));
                    return;
                }
                this.cardType = null;
                reader.nextNull();
                return;
            case 362:
                if (notNull) {
                    this.cardName = ((reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean()));
                    return;
                }
                this.cardName = null;
                reader.nextNull();
                return;
            case 418:
                if (notNull) {
                    this.chtCardName = ((reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean()));
                    return;
                }
                this.chtCardName = null;
                reader.nextNull();
                return;
            case 269:
                if (notNull) {
                    this.partialCardNo = ((reader.peek() != JsonToken.BOOLEAN) ? reader.nextString() : Boolean.toString(reader.nextBoolean()));
                    return;
                }
                this.partialCardNo = null;
                reader.nextNull();
                return;
        }
    }

    public void toJsonBaseCreditCard(Gson gson, JsonWriter writer, _OptimizedJsonWriter nameWriter) throws java.io.IOException {
        writer.beginObject();
        toJsonBodyBaseCreditCard(gson, writer, nameWriter);
        writer.endObject();
    }

    /**
     * Writes only name/value pairs, since toJsonBaseCreditCard adds the braces. Each index matches
     * the one fromJsonFieldBaseCreditCard reads, so a card written here parses back to the same
     * values.
     */
    protected void toJsonBodyBaseCreditCard(Gson gson, JsonWriter writer, _OptimizedJsonWriter nameWriter) throws java.io.IOException {
        if (this != (Object) this.accountNo) {
            nameWriter.name(writer, 501);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.accountNo;
            // Gets the BigDecimal adapter from _GsonUtil.getTypeAdapter, with the value passed in,
            // and writes the number through it.
            _GsonUtil.getTypeAdapter(gson, type, value).write(writer, value);
        }
        if (this != (Object) this.cardNo) {
            nameWriter.name(writer, 341);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal value = this.cardNo;
            _GsonUtil.getTypeAdapter(gson, type, value).write(writer, value);
        }
        if (this != (Object) this.productCode) {
            nameWriter.name(writer, 67);
            String value = this.productCode;
            // String fields skip adapters and go straight to JsonWriter.value.
            writer.value(value);
        }
        if (this != (Object) this.cardType) {
            nameWriter.name(writer, 259);
            String value = this.cardType;
            writer.value(value);
        }
        if (this != (Object) this.cardName) {
            nameWriter.name(writer, 362);
            String value = this.cardName;
            writer.value(value);
        }
        if (this != (Object) this.chtCardName) {
            nameWriter.name(writer, 418);
            String value = this.chtCardName;
            writer.value(value);
        }
        if (this != (Object) this.partialCardNo) {
            nameWriter.name(writer, 269);
            String value = this.partialCardNo;
            writer.value(value);
        }
        // The inherited fields are written after the seven card fields.
        toJsonBodyBusinessObject(gson, writer, nameWriter);
    }
}
