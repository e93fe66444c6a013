/*
 * Holds the two status-message strings of a redemption-submit response and reads and writes them
 * as JSON on top of ResponseObject. fromJson$32 walks an object's fields and turns each name into
 * an integer index through the optimized reader. It hands that index to fromJsonField$32, which
 * fills this class's two fields and passes any other index to fromJsonField$28 in the superclass.
 * toJson$32 wraps toJsonBody$32, which writes these two fields before the superclass body, so
 * reading and writing share the index numbers 328 and 375.
 */
package com.caltania.dh.primegems.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.models.ResponseObject;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class SubmitRedemptionResponse extends ResponseObject {

    //Self-defined Attributes
    private String statusMessageEn;
    private String statusMessageId;


    public String getStatusMessageEn() {
        return this.statusMessageEn;
    }

    public void setStatusMessageEn(String statusMessageEn) {
        this.statusMessageEn = statusMessageEn;
    }

    public String getStatusMessageId() {
        return this.statusMessageId;
    }

    public void setStatusMessageId(String statusMessageId) {
        this.statusMessageId = statusMessageId;
    }

// JSON Serialization ==================================================================================================

    public void fromJson$32(Gson gson, JsonReader in, _OptimizedJsonReader reader) throws IOException {
        // inflate the message
        in.beginObject();
        while (in.hasNext()) {
            // Only the field name is consumed here, so each fromJsonField$32 call must read
            // exactly one value or the loop falls out of step with the object.
            int k = reader.nextFieldIndex(in);
            fromJsonField$32(gson, in, k);
        }
        in.endObject();
    }

    protected void fromJsonField$32(Gson gson, JsonReader in, int k) throws IOException {
        // inflate this class's fields, any other field index goes to the super class
        boolean nul = in.peek() != JsonToken.NULL;
        switch (k) {
            case 375: {//statusMessageId
                if (nul) {
                    // A JSON boolean is stored as its text, so true becomes "true"; strings and
                    // numbers both come through nextString.
                    if (in.peek() != JsonToken.BOOLEAN) {
                        statusMessageId = in.nextString();
                    } else {
                        statusMessageId = Boolean.toString(in.nextBoolean());
                    }
                } else {
                    statusMessageId = null;
                    // The null token must still be consumed so the reader moves on to the next
                    // field name.
                    in.nextNull();
                }
                break;
            }
            case 328: {//statusMessageEn
                if (nul) {
                    if (in.peek() != JsonToken.BOOLEAN)
                        statusMessageEn = in.nextString();
                    else
                        statusMessageEn = Boolean.toString(in.nextBoolean());

                } else {
                    statusMessageEn = null;
                    in.nextNull();
                }
                break;
            }
            default: {
                // Any other index goes to the superclass handler, which then has to consume that
                // value.
                fromJsonField$28(gson, in, k);
            }
        }
    }

    public void toJson$32(Gson gson, JsonWriter out, _OptimizedJsonWriter writer) throws IOException {
        // deflate the message
        out.beginObject();
        toJsonBody$32(gson, out, writer);
        out.endObject();
    }

    protected void toJsonBody$32(Gson gson, JsonWriter out, _OptimizedJsonWriter writer) throws IOException {
        // deflate this class's fields, then the fields of the super class
        if ((Object) this != statusMessageEn) {
            writer.name(out, 328);
            out.value(statusMessageEn);
        }
        if ((Object) this != statusMessageId) {
            writer.name(out, 375);
            out.value(statusMessageId);
        }

        // The superclass fields go into the same object, which toJson$32 opens and closes once
        // around this whole body.
        toJsonBody$28(gson, out, writer);
    }

}
