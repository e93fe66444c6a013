/*
 * Holds a reference number, status and result code strings, an rToken, a ContactInfo and a retry
 * flag, and reads and writes them as a JSON object whose members are keyed by integer field
 * indexes rather than by names. fromJson$28 opens the object, asks the _OptimizedJsonReader for
 * each member's index and hands it to fromJsonField$28 until the object ends. toJson$28 wraps
 * toJsonBody$28 in beginObject and endObject. Each field is paired with one index on both sides
 * (refNo 487, statusCode 304, rToken 524, contactInfo 335, resultCode 308, retryAllowed 83), and
 * those pairs must stay equal for a round trip to restore a value.
 */
package com.caltania.dh.common.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class ResponseObject {

    public enum ResultCode {
        R0000, R0001, R0002, R0003, R0004, R0005
    }

    /**
     * String fields start as empty strings, but an explicit JSON null sets them to null.
     */
    private String refNo = "";
    private String statusCode = "";
    private String rToken = "";
    private ContactInfo contactInfo = null;
    private String resultCode = "";
    /**
     * A JSON null for this member is consumed without changing the flag, so it keeps its previous
     * value.
     */
    private boolean retryAllowed = false;

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getrToken() {
        return rToken;
    }

    public void setrToken(String rToken) {
        this.rToken = rToken;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isRetryAllowed() {
        return retryAllowed;
    }

    public void setRetryAllowed(boolean retryAllowed) {
        this.retryAllowed = retryAllowed;
    }

    @Override
    public String toString() {
        return "ResponseObject{" +
                "refNo='" + refNo + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", rToken='" + rToken + '\'' +
                ", contactInfo=" + contactInfo +
                '}';
    }

    /**
     * Reads members in whatever order the JSON has them; a member appearing twice is assigned
     * twice, so the last one wins.
     */
    public void fromJson$28(Gson gson, JsonReader jsonReader, _OptimizedJsonReader fieldIndexReader) throws java.io.IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            int fieldIndex = fieldIndexReader.nextFieldIndex(jsonReader);
            fromJsonField$28(gson, jsonReader, fieldIndex);
        }
        jsonReader.endObject();
    }

    public void fromJsonField$28(Gson gson, JsonReader jsonReader, int fieldIndex) throws java.io.IOException {
        // The token is peeked once before dispatch; on a null branch nextNull still consumes it so
        // the reader moves past this member.
        boolean isNotNull = jsonReader.peek() != JsonToken.NULL;
        if (fieldIndex != 83) {
            if (fieldIndex != 304) {
                if (fieldIndex != 308) {
                    if (fieldIndex != 335) {
                        if (fieldIndex != 487) {
                            if (fieldIndex != 524) {
                                // An index matching no field has its whole value skipped, nested
                                // objects included, so the loop can go on to the next member.
                                jsonReader.skipValue();
                            } else if (isNotNull) {
                                // A JSON boolean is turned into text, so true becomes "true";
                                // otherwise nextString is used, which for a number such as 123
                                // returns "123".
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
                                refNo = jsonReader.nextString();
                            } else {
                                refNo = Boolean.toString(jsonReader.nextBoolean());
                            }
                        } else {
                            refNo = null;
                            jsonReader.nextNull();
                        }
                    } else if (isNotNull) {
                        // The nested object is read by the adapter Gson holds for ContactInfo, so
                        // its members are parsed by that type's own rules.
                        contactInfo = ((ContactInfo) gson.getAdapter(ContactInfo.class).read(jsonReader));
                    } else {
                        contactInfo = null;
                        jsonReader.nextNull();
                    }
                } else if (isNotNull) {
                    if (jsonReader.peek() != JsonToken.BOOLEAN) {
                        resultCode = jsonReader.nextString();
                    } else {
                        resultCode = Boolean.toString(jsonReader.nextBoolean());
                    }
                } else {
                    resultCode = null;
                    jsonReader.nextNull();
                }
            } else if (isNotNull) {
                if (jsonReader.peek() != JsonToken.BOOLEAN) {
                    statusCode = jsonReader.nextString();
                } else {
                    statusCode = Boolean.toString(jsonReader.nextBoolean());
                }
            } else {
                statusCode = null;
                jsonReader.nextNull();
            }
        } else if (isNotNull) {
            // The Boolean adapter's result is unboxed into the primitive field.
            retryAllowed = ((Boolean) gson.getAdapter(Boolean.class).read(jsonReader));
        } else {
            jsonReader.nextNull();
        }
    }

    public void toJson$28(Gson gson, JsonWriter jsonWriter, _OptimizedJsonWriter fieldIndexWriter) throws java.io.IOException {
        jsonWriter.beginObject();
        toJsonBody$28(gson, jsonWriter, fieldIndexWriter);
        jsonWriter.endObject();
    }

    /**
     * Writes members in a fixed order; a string field that is null is left out entirely rather
     * than written as null.
     */
    public void toJsonBody$28(Gson gson, JsonWriter jsonWriter, _OptimizedJsonWriter fieldIndexWriter) throws java.io.IOException {
        if (refNo != null) {
            fieldIndexWriter.name(jsonWriter, 487);
            jsonWriter.value(refNo);
        }
        if (statusCode != null) {
            fieldIndexWriter.name(jsonWriter, 304);
            jsonWriter.value(statusCode);
        }
        if (rToken != null) {
            fieldIndexWriter.name(jsonWriter, 524);
            jsonWriter.value(rToken);
        }
        if ((Object) this != contactInfo) {
            fieldIndexWriter.name(jsonWriter, 335);
            // The adapter is chosen by _GsonUtil from the declared ContactInfo class and the
            // current value, then writes that value in place.
            proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, ContactInfo.class, contactInfo).write(jsonWriter, contactInfo);
        }
        if (resultCode != null) {
            fieldIndexWriter.name(jsonWriter, 308);
            jsonWriter.value(resultCode);
        }
        // Always written, since a primitive boolean cannot be null.
        fieldIndexWriter.name(jsonWriter, 83);
        jsonWriter.value(retryAllowed);
    }
}
