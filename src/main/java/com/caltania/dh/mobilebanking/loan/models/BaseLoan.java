/*
 * Holds the three base loan fields (company code, loan type, loan number) and moves them in three
 * ways: plain getters and setters, an Android Parcel, and Gson streaming JSON. For Parcels,
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * rebuilds the object from a Parcel. For JSON, fromJson reads one object and maps each key to an
 * integer field index, and fromJsonField applies that index. toJson opens an object and toJsonBody
 * writes the fields with the same indices, so the read and write index for a field must stay
 * equal.
 */
package com.caltania.dh.mobilebanking.loan.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltania.dh.common.DhConstants;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Subclasses reuse fromJsonField and toJsonBody, so one JSON object can carry base fields next to
 * subclass fields.
 */
public class BaseLoan implements Parcelable {

    public BaseLoan() {
    }
    /**
     * These defaults remain for any key absent from the JSON, but a JSON null replaces them with
     * null, so getters can return null after a read.
     */
    private String sysCompanyCode = "01";
    private String loanType = "";
    private BigDecimal loanNo = DhConstants.ZERO;

    public String getSysCompanyCode() {
        return sysCompanyCode;
    }

    public void setSysCompanyCode(String sysCompanyCode) {
        this.sysCompanyCode = sysCompanyCode;
    }

    public String getLoanType() {
        return loanType;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public BigDecimal getLoanNo() {
        return loanNo;
    }

    public void setLoanNo(BigDecimal loanNo) {
        this.loanNo = loanNo;
    }

    /**
     * Reads in the order writeToParcel writes: company code, loan type, then the Serializable loan
     * number. Reordering either side would give fields each other's values or fail the BigDecimal
     * cast.
     */
    protected BaseLoan(Parcel in) {
        sysCompanyCode = in.readString();
        loanType = in.readString();
        loanNo = (BigDecimal) in.readSerializable();
    }

    public BaseLoan(String sysCompanyCode, String loanType, BigDecimal loanNo) {
        this.sysCompanyCode = sysCompanyCode;
        this.loanType = loanType;
        this.loanNo = loanNo;
    }

    /**
     * The write order must match the Parcel constructor above; loanNo goes through Java
     * serialization rather than a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sysCompanyCode);
        dest.writeString(this.loanType);
        dest.writeSerializable(this.loanNo);
    }

    /**
     * Zero tells Android the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a plain BaseLoan through the Parcel constructor, whatever subclass was
     * written.
     */
    public static final Creator<BaseLoan> CREATOR = new Creator<BaseLoan>() {
        @Override
        public BaseLoan createFromParcel(Parcel in) {
            return new BaseLoan(in);
        }

        @Override
        public BaseLoan[] newArray(int size) {
            return new BaseLoan[size];
        }
    };

    /**
     * Applies one JSON value to the field picked by fieldIndex. On a JSON null the field is set to
     * null and the null token is consumed, so the reader stays in step. Indices must match those
     * used in toJsonBody, for example 340 for sysCompanyCode in both places.
     */
    protected void fromJsonField(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, int fieldIndex) throws IOException {
		
        boolean read;
        // The loop body runs exactly once; read is true unless the next token is a JSON null.
        do {
            read = reader.peek() != com.google.gson.stream.JsonToken.NULL;
        } while (false);
        switch (fieldIndex) {
            
            
            case 39: // loanNo
                if (read) {
                    this.loanNo = gson.getAdapter(java.math.BigDecimal.class).read(reader);
                } else {
                    this.loanNo = null;
                    reader.nextNull();
                }
                break;

            
            
            // String fields take a JSON boolean as its text, so true becomes "true". Other tokens
            // go through nextString, which Gson also allows for numbers.
            case 340: // sysCompanyCode
                if (read) {
                    if (reader.peek() !=
                        com.google.gson.stream.JsonToken.BOOLEAN) {
                        this.sysCompanyCode = reader.nextString();
                    } else {
                        this.sysCompanyCode = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.sysCompanyCode = null;
                    reader.nextNull();
                }
                break;

            
            
            case 363: // loanType
                if (read) {
                    if (reader.peek() !=
                        com.google.gson.stream.JsonToken.BOOLEAN) {
                        this.loanType = reader.nextString();
                    } else {
                        this.loanType = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.loanType = null;
                    reader.nextNull();
                }
                break;

            // Unknown indices consume and drop the whole value, nested objects included, so later
            // keys still line up.
            default:
                reader.skipValue();
                break;
        }
    }

/**
 * Expects the reader to be at the start of an object and consumes it through its closing brace.
 * Keys may come in any order, and a repeated key overwrites the earlier value.
 */
public void fromJson(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, proguard.optimize.gson._OptimizedJsonReader optimizedJsonReader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            int fieldIndex =
                optimizedJsonReader.nextFieldIndex(reader);

            fromJsonField(gson, reader, fieldIndex);
        }

        reader.endObject();
    }

    /**
     * Writes the fields in the current object without opening or closing it, so Loan can add its
     * fields to the same object. Each guard compares this object with a field value, which always
     * differs, so every name is written on each call.
     */
    protected void toJsonBody(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, proguard.optimize.gson._OptimizedJsonWriter optimizedJsonWriter) throws IOException {

        if ((Object) this != this.sysCompanyCode) {
            optimizedJsonWriter.name(writer, 340);
            writer.value(this.sysCompanyCode);
        }


        if ((Object) this != this.loanType) {
            optimizedJsonWriter.name(writer, 363);
            writer.value(this.loanType);
        }


        if ((Object) this != this.loanNo) {

            optimizedJsonWriter.name(writer, 39);
            Class objectClass = java.math.BigDecimal.class;
            

            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, objectClass, this.loanNo).write(writer, this.loanNo);
        }

        
    }

    /**
     * The object brackets are written here and not in toJsonBody, so the body can be shared with
     * subclasses.
     */
    public void toJson(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, proguard.optimize.gson._OptimizedJsonWriter optimizedJsonWriter) throws IOException {
          writer.beginObject();
         this.toJsonBody(gson, writer, optimizedJsonWriter);
        writer.endObject();
    }
}
