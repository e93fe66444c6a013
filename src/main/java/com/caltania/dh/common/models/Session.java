/*
 * Holds two token strings, sToken and rToken, and reads and writes them as a JSON object keyed by
 * integer field indexes. fromJson$37 loops over the members, getting each index from the
 * _OptimizedJsonReader and passing it to fromJsonField$37. toJson$37 wraps toJsonBody$37 in an
 * object.
 */
package com.caltania.dh.common.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class Session {

    /**
     * Both tokens default to empty strings; only an explicit JSON null makes them null.
     */
    private String sToken = "";
    private String rToken = "";

    public String getsToken() {
        return sToken;
    }

    public void setsToken(String sToken) {
        this.sToken = sToken;
    }

    public String getrToken() {
        return rToken;
    }

    public void setrToken(String rToken) {
        this.rToken = rToken;
    }

    public void fromJson$37(Gson gson, JsonReader jsonReader, _OptimizedJsonReader fieldIndexReader) throws java.io.IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            int fieldIndex = fieldIndexReader.nextFieldIndex(jsonReader);
            fromJsonField$37(gson, jsonReader, fieldIndex);
        }
        jsonReader.endObject();
    }

    /**
     * Index 48 maps to sToken and 524 to rToken, the same index ResponseObject uses for its
     * rToken; any other index is skipped.
     */
    protected void fromJsonField$37(Gson gson, JsonReader jsonReader, int fieldIndex) throws java.io.IOException {
        boolean isNotNull = jsonReader.peek() != JsonToken.NULL;
        if (fieldIndex != 48) {
            if (fieldIndex != 524) {
                jsonReader.skipValue();
            } else if (isNotNull) {
                // A boolean token is stored as "true" or "false" text instead of failing
                // nextString.
                if (jsonReader.peek() != JsonToken.BOOLEAN) {
                    rToken = jsonReader.nextString();
                } else {
                    rToken = Boolean.toString(jsonReader.nextBoolean());
                }
            } else {
                rToken = null;
                jsonReader.nextNull();
            }
        } else if (isNotNull) {
            if (jsonReader.peek() != JsonToken.BOOLEAN) {
                sToken = jsonReader.nextString();
            } else {
                sToken = Boolean.toString(jsonReader.nextBoolean());
            }
        } else {
            sToken = null;
            jsonReader.nextNull();
        }
    }

    public void toJson$37(Gson gson, JsonWriter jsonWriter, _OptimizedJsonWriter fieldIndexWriter) throws java.io.IOException {
        jsonWriter.beginObject();
        toJsonBody$37(gson, jsonWriter, fieldIndexWriter);
        jsonWriter.endObject();
    }

    /**
     * A null token is omitted, so reading this output into an object leaves that field at whatever
     * value the object already held, not null.
     */
    protected void toJsonBody$37(Gson gson, JsonWriter jsonWriter, _OptimizedJsonWriter fieldIndexWriter) throws java.io.IOException {
        if (sToken != null) {
            fieldIndexWriter.name(jsonWriter, 48);
            jsonWriter.value(sToken);
        }
        if (rToken != null) {
            fieldIndexWriter.name(jsonWriter, 524);
            jsonWriter.value(rToken);
        }
    }
}
