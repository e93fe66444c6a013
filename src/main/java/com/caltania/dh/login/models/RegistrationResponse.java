/*
 * Holds the fields of a registration reply and reads and writes them as JSON by numeric field
 * index. fromJson loops over the object's properties and passes each index to fromJsonField, which
 * fills one of five string fields. toJson wraps toJsonBody, which writes the same fields in a
 * fixed order. Indexes and properties outside these five go to the $28 methods, and the nested
 * enum declares the constants Y, P and N.
 */
package com.caltania.dh.login.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.models.ResponseObject;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class RegistrationResponse extends ResponseObject {
    /**
     * Every field starts as an empty string, but a JSON null replaces it with null, so the getters
     * can return either.
     */
    private String registrationId = "";
    private String u = "";
    private String manualReviewStatus = "";
    private String proposalSysCompanyCode = "";
    private String proposalNo = "";

    public RegistrationResponse() {
    }

    public String getU() {
        return this.u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getRegistrationId() {
        return this.registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getManualReviewStatus() {
        return this.manualReviewStatus;
    }

    public void setManualReviewStatus(String manualReviewStatus) {
        this.manualReviewStatus = manualReviewStatus;
    }

    public String getProposalSysCompanyCode() {
        return this.proposalSysCompanyCode;
    }

    public void setProposalSysCompanyCode(String proposalSysCompanyCode) {
        this.proposalSysCompanyCode = proposalSysCompanyCode;
    }

    public String getProposalNo() {
        return this.proposalNo;
    }

    public void setProposalNo(String proposalNo) {
        this.proposalNo = proposalNo;
    }

    /**
     * Appends only registrationId and u after the superclass text, on a new line. For example,
     * registrationId R1 and u x give the superclass text, a line break, then
     * RegistrationResponse{registrationId='R1', u='x'}; a null field prints as null.
     */
    public String toString() {
        return super.toString() + "\nRegistrationResponse{registrationId='" + this.registrationId + "', u='" + this.u + "'}";
    }

    /**
     * The reader must be at the start of a JSON object. Each loop turn turns one property name
     * into an index, and the matching handler consumes exactly one value so that hasNext stays
     * aligned.
     */
    public void fromJson(Gson gson, JsonReader reader, _OptimizedJsonReader optimizedJsonReader) throws java.io.IOException {
        reader.beginObject();

        while(reader.hasNext()) {
            int fieldIndex = optimizedJsonReader.nextFieldIndex(reader);
            this.fromJsonField(gson, reader, fieldIndex);
        }

        reader.endObject();
    }

    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws java.io.IOException {
        // Peeked once up front; peek does not consume, so each case can still read the value or
        // call nextNull.
        boolean isAssigned = reader.peek() != JsonToken.NULL;
        switch(fieldIndex) {
            case 68:
                if (isAssigned) {
                    // All five cases follow one rule: a boolean token is stored as its text (false
                    // becomes "false"), numbers and strings are read as text through nextString,
                    // and null sets the field to null.
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.u = reader.nextString();
                    } else {
                        this.u = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.u = null;
                    reader.nextNull();
                }
                break;
            case 228:
                if (isAssigned) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.registrationId = reader.nextString();
                    } else {
                        this.registrationId = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.registrationId = null;
                    reader.nextNull();
                }
                break;
            case 235:
                if (isAssigned) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.proposalNo = reader.nextString();
                    } else {
                        this.proposalNo = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.proposalNo = null;
                    reader.nextNull();
                }
                break;
            case 337:
                if (isAssigned) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.manualReviewStatus = reader.nextString();
                    } else {
                        this.manualReviewStatus = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.manualReviewStatus = null;
                    reader.nextNull();
                }
                break;
            case 526:
                if (isAssigned) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.proposalSysCompanyCode = reader.nextString();
                    } else {
                        this.proposalSysCompanyCode = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.proposalSysCompanyCode = null;
                    reader.nextNull();
                }
                break;
            default:
                // Any other index goes to fromJsonField$28, which must consume the value for the
                // loop in fromJson to stay in step.
                this.fromJsonField$28(gson, reader, fieldIndex);
        }

    }

    public void toJson(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws java.io.IOException {
        writer.beginObject();
        this.toJsonBody(gson, writer, optimizedJsonWriter);
        writer.endObject();
    }

    protected void toJsonBody(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws java.io.IOException {
        // Writes registrationId (228), u (68), manualReviewStatus (337), proposalSysCompanyCode
        // (526) and proposalNo (235) in that order. Each index must match the case fromJsonField
        // uses for that field, or values are read back into the wrong field.
        if ((Object) this != this.registrationId) {
            optimizedJsonWriter.name(writer, 228);
            writer.value(this.registrationId);
        }

        if ((Object) this != this.u) {
            optimizedJsonWriter.name(writer, 68);
            writer.value(this.u);
        }

        if ((Object) this != this.manualReviewStatus) {
            optimizedJsonWriter.name(writer, 337);
            writer.value(this.manualReviewStatus);
        }

        if ((Object) this != this.proposalSysCompanyCode) {
            optimizedJsonWriter.name(writer, 526);
            writer.value(this.proposalSysCompanyCode);
        }

        if ((Object) this != this.proposalNo) {
            optimizedJsonWriter.name(writer, 235);
            writer.value(this.proposalNo);
        }

        // Properties from toJsonBody$28 follow these five in the same object.
        this.toJsonBody$28(gson, writer, optimizedJsonWriter);
    }

    /**
     * The manualReviewStatus field is a plain String, so parsing stores whatever text arrives and
     * never checks it against these constants.
     */
    public static enum ManualReviewStatus {
        Y,
        P,
        N;

        private ManualReviewStatus() {
        }
    }
}
