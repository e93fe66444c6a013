/*
 * Holds the fields of a login reply and maps them to and from JSON by numeric field index. A type
 * adapter creates an instance and calls fromJson, which loops over the object's properties and
 * sends each index to fromJsonField. toJson wraps toJsonBody, which emits the properties in a
 * fixed order. Indexes and properties beyond these six go to the $28 methods.
 */
package com.caltania.dh.login.models;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.models.ResponseObject;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class LoginResponse extends ResponseObject {
    /**
     * String fields start as empty strings, but a JSON null sets them to null, so their getters
     * can return either.
     */
    private String sToken = "";
    private String displayName = "";
    /**
     * Both counts keep their current value (0 for a new instance) when the property is absent or
     * null, because the null branch only consumes the token and an int cannot hold null.
     */
    private int remainRetryCount = 0;
    private int failedLoginCount = 0;
    private String lockedReason = "";
    /**
     * Has no initializer, so it stays null when the reply omits it or sends null, giving three
     * states: true, false and absent.
     */
    private Boolean promotionEnabled;

    public LoginResponse() {
    }

    public String getsToken() {
        return this.sToken;
    }

    public void setsToken(String sToken) {
        this.sToken = sToken;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getRemainRetryCount() {
        return this.remainRetryCount;
    }

    public void setRemainRetryCount(int remainRetryCount) {
        this.remainRetryCount = remainRetryCount;
    }

    public int getFailedLoginCount() {
        return this.failedLoginCount;
    }

    public void setFailedLoginCount(int failedLoginCount) {
        this.failedLoginCount = failedLoginCount;
    }

    public String getLockedReason() {
        return this.lockedReason;
    }

    public void setLockedReason(String lockedReason) {
        this.lockedReason = lockedReason;
    }

    public Boolean getPromotionEnabled() {
        return this.promotionEnabled;
    }

    public void setPromotionEnabled(Boolean promotionEnabled) {
        this.promotionEnabled = promotionEnabled;
    }

    /**
     * The reader must be at the start of an object, or beginObject throws. Each turn reads one
     * property name as an index, and the handler must consume exactly one value so that hasNext
     * stays in step.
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
        // Peeking does not consume the token, so each case can still read the value or call
        // nextNull afterwards.
        boolean isAssigned = reader.peek() != JsonToken.NULL;
        switch(fieldIndex) {
            case 40:
                if (isAssigned) {
                    try {
                        this.failedLoginCount = reader.nextInt();
                    } catch (NumberFormatException e) {
                        throw new JsonSyntaxException(e);
                    }
                } else {
                    reader.nextNull();
                }
                break;
            case 41:
                if (isAssigned) {
                    // A JSON boolean is stored as its text, so true becomes "true"; numbers and
                    // strings are read as text through nextString.
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.displayName = reader.nextString();
                    } else {
                        this.displayName = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.displayName = null;
                    reader.nextNull();
                }
                break;
            case 48:
                if (isAssigned) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.sToken = reader.nextString();
                    } else {
                        this.sToken = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.sToken = null;
                    reader.nextNull();
                }
                break;
            case 378:
                if (isAssigned) {
                    // Delegates to the Boolean adapter registered on gson instead of reading the
                    // token here.
                    this.promotionEnabled = (Boolean)gson.getAdapter(Boolean.class).read(reader);
                } else {
                    this.promotionEnabled = null;
                    reader.nextNull();
                }
                break;
            case 447:
                if (isAssigned) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.lockedReason = reader.nextString();
                    } else {
                        this.lockedReason = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.lockedReason = null;
                    reader.nextNull();
                }
                break;
            case 525:
                if (isAssigned) {
                    try {
                        this.remainRetryCount = reader.nextInt();
                    } catch (NumberFormatException e) {
                        throw new JsonSyntaxException(e);
                    }
                } else {
                    reader.nextNull();
                }
                break;
            default:
                // Any other index is handed to fromJsonField$28, which must consume the value for
                // the loop in fromJson to stay aligned.
                this.fromJsonField$28(gson, reader, fieldIndex);
        }

    }

    public void toJson(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws java.io.IOException {
        writer.beginObject();
        this.toJsonBody(gson, writer, optimizedJsonWriter);
        writer.endObject();
    }

    /**
     * Writes sToken (48), displayName (41), remainRetryCount (525), failedLoginCount (40),
     * lockedReason (447) and promotionEnabled (378) in that order. Each index must match the case
     * fromJsonField reads for that field, or a round trip puts values into the wrong fields.
     */
    protected void toJsonBody(Gson gson, JsonWriter writer, _OptimizedJsonWriter optimizedJsonWriter) throws java.io.IOException {
        if ((Object) this != this.sToken) {
            optimizedJsonWriter.name(writer, 48);
            writer.value(this.sToken);
        }

        if ((Object) this != this.displayName) {
            optimizedJsonWriter.name(writer, 41);
            writer.value(this.displayName);
        }

        optimizedJsonWriter.name(writer, 525);
        writer.value(Integer.valueOf(this.remainRetryCount));
        optimizedJsonWriter.name(writer, 40);
        writer.value(Integer.valueOf(this.failedLoginCount));
        if ((Object) this != this.lockedReason) {
            optimizedJsonWriter.name(writer, 447);
            writer.value(this.lockedReason);
        }

        if ((Object) this != this.promotionEnabled) {
            optimizedJsonWriter.name(writer, 378);
            writer.value(this.promotionEnabled);
        }

        // Properties written by toJsonBody$28 follow these six in the same object.
        this.toJsonBody$28(gson, writer, optimizedJsonWriter);
    }
}
