/*
 * Holds one instalment plan's amounts, rates and type on top of the BaseCreditCard fields, and
 * converts it to and from Android Parcels and Gson JSON. The Parcel path writes the base data and
 * then this class's six fields in a fixed order that the Parcel constructor reads back
 * identically. The JSON path maps each name to a numeric index, fills the matching field or defers
 * to the base class, and when writing emits this class's fields before appending the base fields
 * into the same object.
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

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * Instalment module represents an instalment plan
 *
 */

public class Instalment extends BaseCreditCard implements Parcelable {

    /**
     * Amounts start at DhConstants.ZERO and the type at an empty string. Omitted JSON fields keep
     * these values, but an explicit JSON null replaces them with null.
     */
    private BigDecimal loanAmount = DhConstants.ZERO;
    private BigDecimal tenor = DhConstants.ZERO;
    private BigDecimal instalmentAmount = DhConstants.ZERO;
    private BigDecimal handlingFee = DhConstants.ZERO;
    private BigDecimal interestRate = DhConstants.ZERO;
    private String instalmentType = "";

    public Instalment() {
        super();
    }

    /**
     * super(in) must run first because base data precedes these fields in the Parcel. The five
     * BigDecimal reads and the final string read must match writeToParcel's order exactly.
     */
    protected Instalment(Parcel in) {
        super(in);

        loanAmount = (BigDecimal) in.readSerializable();
        tenor = (BigDecimal) in.readSerializable();
        instalmentAmount = (BigDecimal) in.readSerializable();
        handlingFee = (BigDecimal) in.readSerializable();
        interestRate = (BigDecimal) in.readSerializable();
        instalmentType = in.readString();
    }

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

    public String getInstalmentType() {
        return instalmentType;
    }

    public void setInstalmentType(String instalmentType) {
        this.instalmentType = instalmentType;
    }

    /**
     * Android uses createFromParcel to rebuild an Instalment through the protected constructor,
     * and uses newArray to allocate typed arrays.
     */
    public static final Creator<Instalment> CREATOR = new Creator<Instalment>() {
        @Override
        public Instalment createFromParcel(Parcel in) {
            return new Instalment(in);
        }

        @Override
        public Instalment[] newArray(int size) {
            return new Instalment[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base data goes first, then the BigDecimals by Java serialization and the type as a string.
     * Null values are carried as null by Parcel itself.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeSerializable(loanAmount);
        dest.writeSerializable(tenor);
        dest.writeSerializable(instalmentAmount);
        dest.writeSerializable(handlingFee);
        dest.writeSerializable(interestRate);
        dest.writeString(instalmentType);
    }

    /**
     * Expects the reader at an opening brace. Each name's index from optimizedJsonReader is passed
     * with its value to fromJsonFieldInstalment until the object's end, and fields missing from
     * the JSON keep their current values.
     */
    public void fromJsonInstalment(Gson gson, JsonReader reader, _OptimizedJsonReader optimizedJsonReader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            fromJsonFieldInstalment(gson, reader, optimizedJsonReader.nextFieldIndex(reader));
        }
        reader.endObject();
    }

    /**
     * Every branch returns, so each call consumes exactly one JSON value. A JSON null sets the
     * field to null and is consumed with nextNull so the stream moves on to the next name.
     */
    protected void fromJsonFieldInstalment(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
        while (true) {
            boolean hasValue = reader.peek() != JsonToken.NULL;
            switch (fieldIndex) {
                // Index 12 and any unlisted index belong to the base class's field reader.
                case 12:
                    fromJsonFieldBaseCreditCard(gson, reader, fieldIndex);
                    return;
                case 47:
                    // The value goes through Gson's BigDecimal adapter, so 12 or "12" both give a
                    // tenor of 12.
                    if (hasValue) {
                        tenor = gson.getAdapter(BigDecimal.class).read(reader);
                        return;
                    }
                    tenor = null;
                    reader.nextNull();
                    return;
                case 64:
                    if (hasValue) {
                        loanAmount = gson.getAdapter(BigDecimal.class).read(reader);
                        return;
                    }
                    loanAmount = null;
                    reader.nextNull();
                    return;
                case 105:
                    if (hasValue) {
                        handlingFee = gson.getAdapter(BigDecimal.class).read(reader);
                        return;
                    }
                    handlingFee = null;
                    reader.nextNull();
                    return;
                case 134:
                    if (hasValue) {
                        // A JSON boolean is stored as its text, so false becomes "false". Numbers
                        // are kept as their text through nextString.
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            instalmentType = reader.nextString();
                            return;
                        }
                        instalmentType = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    instalmentType = null;
                    reader.nextNull();
                    return;
                case 196:
                    if (hasValue) {
                        interestRate = gson.getAdapter(BigDecimal.class).read(reader);
                        return;
                    }
                    interestRate = null;
                    reader.nextNull();
                    return;
                case 438:
                    if (hasValue) {
                        instalmentAmount = gson.getAdapter(BigDecimal.class).read(reader);
                        return;
                    }
                    instalmentAmount = null;
                    reader.nextNull();
                    return;
                default:
                    fromJsonFieldBaseCreditCard(gson, reader, fieldIndex);
                    return;
            }
        }
    }

    public void toJsonInstalment(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
        writer.beginObject();
        toJsonBodyInstalment(gson, writer, optimizedJsonWriter);
        writer.endObject();
    }

    /**
     * Writes name/value pairs without braces, using indices that must match the reading cases:
     * loanAmount goes out under 64 and comes back through case 64. BigDecimal fields use a type
     * adapter from _GsonUtil, and the string type is written directly, as null when it is null.
     */
    protected void toJsonBodyInstalment(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
        // Always true, so every field is written, null included.
        if ((Object) this != this.loanAmount) {
            optimizedJsonWriter.name(writer, 64);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal loanAmount = this.loanAmount;
            _GsonUtil.getTypeAdapter(gson, type, loanAmount).write(writer, loanAmount);
        }
        if ((Object) this != this.tenor) {
            optimizedJsonWriter.name(writer, 47);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal tenor = this.tenor;
            _GsonUtil.getTypeAdapter(gson, type, tenor).write(writer, tenor);
        }
        if ((Object) this != this.instalmentAmount) {
            optimizedJsonWriter.name(writer, 438);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal instalmentAmount = this.instalmentAmount;
            _GsonUtil.getTypeAdapter(gson, type, instalmentAmount).write(writer, instalmentAmount);
        }
        if ((Object) this != this.handlingFee) {
            optimizedJsonWriter.name(writer, 105);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal handlingFee = this.handlingFee;
            _GsonUtil.getTypeAdapter(gson, type, handlingFee).write(writer, handlingFee);
        }
        if ((Object) this != this.interestRate) {
            optimizedJsonWriter.name(writer, 196);
            Class<BigDecimal> type = BigDecimal.class;
            BigDecimal interestRate = this.interestRate;
            _GsonUtil.getTypeAdapter(gson, type, interestRate).write(writer, interestRate);
        }
        if ((Object) this != instalmentType) {
            optimizedJsonWriter.name(writer, 134);
            writer.value(instalmentType);
        }
        // Base fields are appended last inside the same object. Reading is order-independent
        // because each name is dispatched by its index.
        toJsonBodyBaseCreditCard(gson, writer, optimizedJsonWriter);
    }
}
