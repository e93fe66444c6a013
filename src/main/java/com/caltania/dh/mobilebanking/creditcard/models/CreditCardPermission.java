/*
 * Holds two permission flags for a card and moves them through Android Parcels and Gson JSON
 * streams. CREATOR rebuilds an instance with the Parcel constructor, which reads the flags in the
 * same order writeToParcel wrote them. JSON reading walks one object, maps each key to an index
 * and skips keys it does not know. Writing emits both flags under the same indices the reader
 * matches.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class CreditCardPermission implements Parcelable {
    /**
     * Both flags default to false but can become null through JSON or a setter. Unboxing a null
     * flag in a condition throws NullPointerException.
     */
    private Boolean changeOverseasAtmStatusAllowed = false;
    private Boolean remittanceAllowed = false;

    public CreditCardPermission() {}

    public Boolean getChangeOverseasAtmStatusAllowed() {
        return changeOverseasAtmStatusAllowed;
    }

    public void setChangeOverseasAtmStatusAllowed(Boolean changeOverseasAtmStatusAllowed) {
        this.changeOverseasAtmStatusAllowed = changeOverseasAtmStatusAllowed;
    }

    public Boolean getRemittanceAllowed() {
        return remittanceAllowed;
    }

    public void setRemittanceAllowed(Boolean remittanceAllowed) {
        this.remittanceAllowed = remittanceAllowed;
    }

    protected CreditCardPermission(Parcel in) {
        // readValue with Boolean's class loader pairs with writeValue in writeToParcel, which also
        // carries a null flag across.
        changeOverseasAtmStatusAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        remittanceAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(changeOverseasAtmStatusAllowed);
        dest.writeValue(remittanceAllowed);
    }

    /**
     * Android finds this static CREATOR field to rebuild instances from a Parcel. newArray only
     * allocates the array, leaving every entry null.
     */
    public static final Creator<CreditCardPermission> CREATOR = new Creator<CreditCardPermission>() {
        @Override
        public CreditCardPermission createFromParcel(Parcel in) {
            return new CreditCardPermission(in);
        }

        @Override
        public CreditCardPermission[] newArray(int size) {
            return new CreditCardPermission[size];
        }
    };

    public void fromJsonCreditCardPermission(Gson gson, JsonReader reader, _OptimizedJsonReader nameReader) throws java.io.IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            fromJsonFieldCreditCardPermission(gson, reader, nameReader.nextFieldIndex(reader));
        }
        reader.endObject();
    }

    protected void fromJsonFieldCreditCardPermission(Gson gson, JsonReader reader, int fieldIndex) throws java.io.IOException {
        boolean notNull = reader.peek() != JsonToken.NULL;

        switch (fieldIndex) {
            default:
                // skipValue also consumes a nested object or array, so an unknown key never leaves
                // the reader out of line with the next key.
                reader.skipValue();
                return;
            case 270:
                // A JSON null stores null instead of false, and nextNull consumes the token.
                if (notNull) {
                    this.remittanceAllowed = ((Boolean) gson.getAdapter(Boolean.class).read(reader));
                    return;
                }
                this.remittanceAllowed = null;
                reader.nextNull();
                return;
            case 182:
                if (notNull) {
                    this.changeOverseasAtmStatusAllowed = ((Boolean) gson.getAdapter(Boolean.class).read(reader));
                    return;
                }
                this.changeOverseasAtmStatusAllowed = null;
                reader.nextNull();
                return;
        }
    }

    public void toJsonCreditCardPermission(Gson gson, JsonWriter writer, _OptimizedJsonWriter nameWriter) throws java.io.IOException {
        writer.beginObject();
        toJsonBodyCreditCardPermission(gson, writer, nameWriter);
        writer.endObject();
    }

    /**
     * Writes both flags without braces, changeOverseasAtmStatusAllowed first, using the indices
     * fromJsonFieldCreditCardPermission matches.
     */
    protected void toJsonBodyCreditCardPermission(Gson gson, JsonWriter writer, _OptimizedJsonWriter nameWriter) throws java.io.IOException {
        if (this != (Object) this.changeOverseasAtmStatusAllowed) {
            nameWriter.name(writer, 182);
            Boolean value = this.changeOverseasAtmStatusAllowed;
            writer.value(value);
        }
        if (this != (Object) this.remittanceAllowed) {
            nameWriter.name(writer, 270);
            Boolean value = this.remittanceAllowed;
            writer.value(value);
        }
    }
}
