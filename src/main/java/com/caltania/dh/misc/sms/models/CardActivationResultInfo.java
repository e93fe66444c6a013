/*
 * Carries a card activation result message in English, Chinese and Bahasa, plus a contact number,
 * and converts itself to and from JSON with Gson's streaming API. fromJson walks the object and
 * hands each field to fromJsonField, identified by the integer index that the _OptimizedJsonReader
 * gives its name. toJson writes the same four indices through the _OptimizedJsonWriter. The read
 * and write sides must use the same index for each field, or values end up in the wrong field.
 */
package com.caltania.dh.misc.sms.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.managers.LocaleManager;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class CardActivationResultInfo {
    private String resultMessage;
    private String chtResultMessage;
    private String bahasaResultMessage;
    private String contactNo;

    /**
     * A field that is absent from the JSON keeps its empty string, while an explicit JSON null
     * replaces it with null.
     */
    public CardActivationResultInfo() {
        this.resultMessage = "";
        this.chtResultMessage = "";
        this.bahasaResultMessage = "";
        this.contactNo = "";
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Picks the message by the app's current language: Bahasa gets bahasaResultMessage, and
     * English or any other language gets resultMessage, so this method never returns
     * chtResultMessage.
     */
    public String getLocalizedResultMessage(Context context) {
        switch (LocaleManager.getLanguage(context)){
            case English:
                return resultMessage;
            case Bahasa:
                return bahasaResultMessage;
            default:
                return resultMessage;
        }
    }

    public String getChtResultMessage() {
        return chtResultMessage;
    }

    public String getBahasaResultMessage() {
        return bahasaResultMessage;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setChtResultMessage(String chtResultMessage) {
        this.chtResultMessage = chtResultMessage;
    }

    public void setBahasaResultMessage(String bahasaResultMessage) {
        this.bahasaResultMessage = bahasaResultMessage;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    /**
     * Expects the reader at the start of an object and consumes it through the closing brace, one
     * name index per loop pass.
     */
    public void fromJson(Gson gson, JsonReader in, _OptimizedJsonReader optimizedJsonReader) throws IOException {
        in.beginObject();
        while (in.hasNext()) {
            fromJsonField(gson, in, optimizedJsonReader.nextFieldIndex(in));
        }
        in.endObject();
    }

    // Field indices come from the optimized Gson name table
    protected void fromJsonField(Gson gson, JsonReader in, int fieldIndex) throws IOException {
        // Null is checked before the switch so that each case either reads a value or consumes the
        // null token; a JSON boolean is also accepted for a string field and stored as "true" or
        // "false".
        boolean isNotNull = in.peek() != JsonToken.NULL;
        switch (fieldIndex) {
            case 514:
                if (isNotNull) {
                    resultMessage = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                } else {
                    resultMessage = null;
                    in.nextNull();
                }
                return;
            case 493:
                if (isNotNull) {
                    chtResultMessage = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                } else {
                    chtResultMessage = null;
                    in.nextNull();
                }
                return;
            case 245:
                if (isNotNull) {
                    bahasaResultMessage = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                } else {
                    bahasaResultMessage = null;
                    in.nextNull();
                }
                return;
            case 214:
                if (isNotNull) {
                    contactNo = in.peek() != JsonToken.BOOLEAN ? in.nextString() : Boolean.toString(in.nextBoolean());
                } else {
                    contactNo = null;
                    in.nextNull();
                }
                return;
            // Indices with no case are skipped, so extra JSON fields do not stop parsing.
            default:
                in.skipValue();
        }
    }

    public void toJson(Gson gson, JsonWriter out, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
        out.beginObject();
        toJsonBody(gson, out, optimizedJsonWriter);
        out.endObject();
    }

    /**
     * Writes all four fields on every call, using the same indices fromJsonField reads; toJson
     * adds the surrounding braces.
     */
    protected void toJsonBody(Gson gson, JsonWriter out, _OptimizedJsonWriter optimizedJsonWriter) throws IOException {
        optimizedJsonWriter.name(out, 514);
        out.value(resultMessage);
        optimizedJsonWriter.name(out, 493);
        out.value(chtResultMessage);
        optimizedJsonWriter.name(out, 245);
        out.value(bahasaResultMessage);
        optimizedJsonWriter.name(out, 214);
        out.value(contactNo);
    }
}
