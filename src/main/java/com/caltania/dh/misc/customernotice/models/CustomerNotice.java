/*
 * Holds one customer notice: its identifiers, its title and content in three language variants,
 * and its read, delete and login flags. The notice travels between Android components as a
 * Parcelable and is converted to and from JSON through integer field indices rather than field
 * names. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * because a Parcel stores values by position only. fromNoticeJson hands each JSON value to
 * fromNoticeJsonField under the index that _OptimizedJsonReader yields for its name.
 * toNoticeJsonBody writes every field under its matching index, so the index pairs in the two
 * methods must agree for a written notice to read back.
 */
package com.caltania.dh.misc.customernotice.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.managers.LocaleManager;

import java.util.Date;

import proguard.optimize.gson._GsonUtil;
import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class CustomerNotice implements Parcelable {

    /**
     * Android finds this static field by reflection to rebuild notices from a Parcel;
     * createFromParcel delegates to the protected Parcel constructor, which reads fields in
     * writeToParcel's order.
     */
    public static final Parcelable.Creator<CustomerNotice> CREATOR
            = new Parcelable.Creator<CustomerNotice>() {
        public CustomerNotice createFromParcel(Parcel in) {
            return new CustomerNotice(in);
        }

        // Only allocates an empty array of the requested size for the Parcelable framework; the
        // slots stay null.
        public CustomerNotice[] newArray(int size) {
            return new CustomerNotice[size];
        }
    };

    public enum NoticeType {
        T,
        U,
        H;

        /**
         * valueOf throws IllegalArgumentException for an unknown or wrongly cased name and
         * NullPointerException for null; both are caught, so "X", "t" or null give null instead of
         * an exception.
         */
        public static NoticeType fromString(String value){
            try {
                return NoticeType.valueOf(value);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public enum NoticeCat{
        GEN,
        CUS;

        /**
         * Matching is exact and case-sensitive: "GEN" gives GEN, while "gen", "" or null give null
         * because the exception from valueOf is swallowed.
         */
        public static NoticeCat fromString(String value){
            try {
                return NoticeCat.valueOf(value);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Kept as the raw string from JSON or Parcel; NoticeCat.fromString converts it and yields null
     * when it matches no constant.
     */
    private String noticeCat;
    private String noticeId;
    private String noticeType;

    private String engNoticeTitle;
    private String chtNoticeTitle;
    private String bahNoticeTitle;

    private String engNoticeContent;
    private String chtNoticeContent;
    private String bahNoticeContent;

    private String messageType;
    /**
     * Boxed Booleans let a missing or JSON null value stay null instead of defaulting to false;
     * writeValue in writeToParcel keeps that null across a Parcel.
     */
    private Boolean read;
    /**
     * Travels through a Parcel as epoch milliseconds, with -1 marking null; JSON reads and writes
     * use whatever Date adapter the Gson instance provides.
     */
    private Date createDate;
    private Boolean deleteAllowed;
    private Boolean requiresLogin;

    /**
     * Leaves every field null; values come later from the setters or from fromNoticeJson.
     */
    public CustomerNotice() {
    }

    /**
     * Picks the title by LocaleManager's current language: English gives engNoticeTitle, Bahasa
     * gives bahNoticeTitle, and any other language falls out of the switch and returns null, as
     * does a matching title that was never set.
     */
    public String getLocalizedNoticeTitle(Context context) {
        switch (LocaleManager.getLanguage(context)) {
            case English:
                return engNoticeTitle;
            case Bahasa:
                return bahNoticeTitle;
        }
        return null;
    }

    /**
     * Works like getLocalizedNoticeTitle: only the English and Bahasa cases return a field, and
     * the default branch breaks to the final return of null.
     */
    public String getLocalizedNoticeContent(Context context) {
        switch (LocaleManager.getLanguage(context)) {
            case English:
                return engNoticeContent;
            case Bahasa:
                return bahNoticeContent;

            default:
                break;
        }
        return null;
    }

    public String getNoticeCat() {
        return noticeCat;
    }

    public void setNoticeCat(String noticeCat) {
        this.noticeCat = noticeCat;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getEngNoticeTitle() {
        return engNoticeTitle;
    }

    public void setEngNoticeTitle(String engNoticeTitle) {
        this.engNoticeTitle = engNoticeTitle;
    }

    public String getChtNoticeTitle() {
        return chtNoticeTitle;
    }

    public void setChtNoticeTitle(String chtNoticeTitle) {
        this.chtNoticeTitle = chtNoticeTitle;
    }

    public String getBahNoticeTitle() {
        return bahNoticeTitle;
    }

    public void setBahNoticeTitle(String bahNoticeTitle) {
        this.bahNoticeTitle = bahNoticeTitle;
    }

    public String getEngNoticeContent() {
        return engNoticeContent;
    }

    public void setEngNoticeContent(String engNoticeContent) {
        this.engNoticeContent = engNoticeContent;
    }

    public String getChtNoticeContent() {
        return chtNoticeContent;
    }

    public void setChtNoticeContent(String chtNoticeContent) {
        this.chtNoticeContent = chtNoticeContent;
    }

    public String getBahNoticeContent() {
        return bahNoticeContent;
    }

    public void setBahNoticeContent(String bahNoticeContent) {
        this.bahNoticeContent = bahNoticeContent;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Boolean getDeleteAllowed() {
        return deleteAllowed;
    }

    public void setDeleteAllowed(Boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
    }

    public Boolean getRequiresLogin() {
        return requiresLogin;
    }

    public void setRequiresLogin(Boolean requiresLogin) {
        this.requiresLogin = requiresLogin;
    }

    /**
     * Returns 0 because the parcel holds only strings, boxed values and a long, and no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.noticeCat);
        out.writeString(this.noticeId);
        out.writeString(this.noticeType);


        out.writeString(this.engNoticeTitle);
        out.writeString(this.chtNoticeTitle);
        out.writeString(this.bahNoticeTitle);


        out.writeString(this.engNoticeContent);
        out.writeString(this.chtNoticeContent);
        out.writeString(this.bahNoticeContent);

        out.writeString(this.messageType);

        // writeValue records a type tag with the value, so a null Boolean round-trips as null,
        // which a primitive writeBoolean could not express.
        out.writeValue(this.read);
        // A null date becomes the sentinel -1, because writeLong has no null form.
        out.writeLong(this.createDate != null ? this.createDate.getTime() : -1);
        out.writeValue(this.deleteAllowed);
        out.writeValue(this.requiresLogin);
    }

    /**
     * Reads fields strictly in writeToParcel's order: ten strings, then read, the date long,
     * deleteAllowed and requiresLogin.
     */
    protected CustomerNotice(Parcel in) {
        this.noticeCat = in.readString();
        this.noticeId = in.readString();
        this.noticeType = in.readString();
        this.engNoticeTitle = in.readString();
        this.chtNoticeTitle = in.readString();
        this.bahNoticeTitle = in.readString();
        this.engNoticeContent = in.readString();
        this.chtNoticeContent = in.readString();
        this.bahNoticeContent = in.readString();
        this.messageType = in.readString();
        // readValue needs a class loader to resolve the type tag written by writeValue; the cast
        // works because only Boolean or null was written.
        this.read = (Boolean) in.readValue(Boolean.class.getClassLoader());
        long tmpCreateDate = in.readLong();
        // Turns the -1 sentinel back into null; any other value, such as 5000, becomes a Date 5000
        // ms after the epoch.
        this.createDate = tmpCreateDate == -1 ? null : new Date(tmpCreateDate);
        this.deleteAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.requiresLogin = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }


    /**
     * The reader must be positioned at the start of an object; beginObject throws on a JSON null
     * or any other token, so the caller handles null first. Each loop pass consumes one name
     * through nextFieldIndex and exactly one value through fromNoticeJsonField, which keeps names
     * and values in step.
     */
    public void fromNoticeJson(Gson gson, JsonReader jsonReader, _OptimizedJsonReader fieldIndex) throws java.io.IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            fromNoticeJsonField(gson, jsonReader, fieldIndex.nextFieldIndex(jsonReader));
        }
        jsonReader.endObject();
    }

    /**
     * Consumes exactly one JSON value for the given index. A null token sets the mapped field to
     * null and is taken with nextNull, and an index with no case is skipped, so unknown names
     * leave the notice unchanged.
     */
    protected void fromNoticeJsonField(Gson gson, JsonReader jsonReader, int selectedFieldIndex) throws java.io.IOException {
        TypeAdapter subAdapter;
        while (true) {
            // Peeked once before the switch so each case can decide between reading a value and
            // consuming a null token.
            boolean elementNotNull = jsonReader.peek() != JsonToken.NULL;
            switch (selectedFieldIndex) {
                case 135: {
                    if (elementNotNull) {
                        String object;
                        // String fields also accept JSON booleans: true is stored as "true". A
                        // number passes through nextString as its text, so 42 is stored as "42",
                        // while an object or array makes nextString throw.
                        if (jsonReader.peek() == JsonToken.BOOLEAN) {
                            object = Boolean.toString(jsonReader.nextBoolean());
                        } else {
                            object = jsonReader.nextString();
                        }
                        noticeCat = object;
                    } else {
                        noticeCat = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 232: {
                    if (elementNotNull) {
                        // Boolean fields are read through Gson's registered Boolean adapter
                        // instead of nextBoolean, so that adapter's rules decide which tokens are
                        // accepted.
                        subAdapter = gson.getAdapter(Boolean.class);
                        read = (Boolean) subAdapter.read(jsonReader);
                    } else {
                        read = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 12: {
                    // Field 12 is not stored, so its value is skipped
                    jsonReader.skipValue();
                    break;
                }
                case 63: {
                    if (elementNotNull) {
                        String object;
                        if (jsonReader.peek() == JsonToken.BOOLEAN) {
                            object = Boolean.toString(jsonReader.nextBoolean());
                        } else {
                            object = jsonReader.nextString();
                        }
                        noticeId = object;
                    } else {
                        noticeId = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 318: {
                    if (elementNotNull) {
                        String object;
                        if (jsonReader.peek() == JsonToken.BOOLEAN) {
                            object = Boolean.toString(jsonReader.nextBoolean());
                        } else {
                            object = jsonReader.nextString();
                        }
                        bahNoticeTitle = object;
                    } else {
                        bahNoticeTitle = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 444: {
                    if (elementNotNull) {
                        // The Date is parsed by whatever Date adapter the given Gson instance
                        // provides, so the accepted date format depends on how that Gson was
                        // configured.
                        subAdapter = gson.getAdapter(Date.class);
                        createDate = (Date) subAdapter.read(jsonReader);
                    } else {
                        createDate = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 509: {
                    if (elementNotNull) {
                        subAdapter = gson.getAdapter(Boolean.class);
                        requiresLogin = (Boolean) subAdapter.read(jsonReader);
                    } else {
                        requiresLogin = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 349: {
                    if (elementNotNull) {
                        String object;
                        if (jsonReader.peek() == JsonToken.BOOLEAN) {
                            object = Boolean.toString(jsonReader.nextBoolean());
                        } else {
                            object = jsonReader.nextString();
                        }
                        chtNoticeTitle = object;
                    } else {
                        chtNoticeTitle = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 10: {
                    if (elementNotNull) {
                        String object;
                        if (jsonReader.peek() == JsonToken.BOOLEAN) {
                            object = Boolean.toString(jsonReader.nextBoolean());
                        } else {
                            object = jsonReader.nextString();
                        }
                        messageType = object;
                    } else {
                        messageType = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 327: {
                    if (elementNotNull) {
                        String object;
                        if (jsonReader.peek() == JsonToken.BOOLEAN) {
                            object = Boolean.toString(jsonReader.nextBoolean());
                        } else {
                            object = jsonReader.nextString();
                        }
                        noticeType = object;
                    } else {
                        noticeType = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 3: {
                    if (elementNotNull) {
                        subAdapter = gson.getAdapter(Boolean.class);
                        deleteAllowed = (Boolean) subAdapter.read(jsonReader);
                    } else {
                        deleteAllowed = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 431: {
                    if (elementNotNull) {
                        String object;
                        if (jsonReader.peek() == JsonToken.BOOLEAN) {
                            object = Boolean.toString(jsonReader.nextBoolean());
                        } else {
                            object = jsonReader.nextString();
                        }
                        engNoticeContent = object;
                    } else {
                        engNoticeContent = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 129: {
                    if (elementNotNull) {
                        String object;
                        if (jsonReader.peek() == JsonToken.BOOLEAN) {
                            object = Boolean.toString(jsonReader.nextBoolean());
                        } else {
                            object = jsonReader.nextString();
                        }
                        chtNoticeContent = object;
                    } else {
                        chtNoticeContent = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 388: {
                    if (elementNotNull) {
                        String object;
                        if (jsonReader.peek() == JsonToken.BOOLEAN) {
                            object = Boolean.toString(jsonReader.nextBoolean());
                        } else {
                            object = jsonReader.nextString();
                        }
                        bahNoticeContent = object;
                    } else {
                        bahNoticeContent = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                case 273: {
                    if (elementNotNull) {
                        String object;
                        if (jsonReader.peek() == JsonToken.BOOLEAN) {
                            object = Boolean.toString(jsonReader.nextBoolean());
                        } else {
                            object = jsonReader.nextString();
                        }
                        engNoticeTitle = object;
                    } else {
                        engNoticeTitle = null;
                        jsonReader.nextNull();
                    }
                    break;
                }
                // skipValue also skips a nested object or array as a whole, so an unexpected
                // structure under an unknown index does not break the loop in fromNoticeJson.
                default: {
                    jsonReader.skipValue();
                    break;
                }
            }
            return;
        }
    }

    /**
     * Wraps the body in one JSON object; the body writes each field under the same index that
     * fromNoticeJsonField reads, for example noticeCat under 135, so output from this method reads
     * back into an equal set of fields.
     */
    public void toNoticeJson(Gson gson, JsonWriter jsonWriter, _OptimizedJsonWriter fieldMarker) throws java.io.IOException {
        jsonWriter.beginObject();
        toNoticeJsonBody(gson, jsonWriter, fieldMarker);
        jsonWriter.endObject();
    }

    /**
     * Fields are written in declaration order, each name emitted by fieldMarker from its index. A
     * null String or Boolean goes through JsonWriter's null handling, so whether the name appears
     * with a null depends on the writer's serializeNulls setting.
     */
    protected void toNoticeJsonBody(Gson gson, JsonWriter jsonWriter, _OptimizedJsonWriter fieldMarker) throws java.io.IOException {
        TypeAdapter subAdapter;
        {
            if ((Object) this != noticeCat) {
                fieldMarker.name(jsonWriter, 135);
                jsonWriter.value(noticeCat);
            }
            if ((Object) this != noticeId) {
                fieldMarker.name(jsonWriter, 63);
                jsonWriter.value(noticeId);
            }
            if ((Object) this != noticeType) {
                fieldMarker.name(jsonWriter, 327);
                jsonWriter.value(noticeType);
            }
            if ((Object) this != engNoticeTitle) {
                fieldMarker.name(jsonWriter, 273);
                jsonWriter.value(engNoticeTitle);
            }
            if ((Object) this != chtNoticeTitle) {
                fieldMarker.name(jsonWriter, 349);
                jsonWriter.value(chtNoticeTitle);
            }
            if ((Object) this != bahNoticeTitle) {
                fieldMarker.name(jsonWriter, 318);
                jsonWriter.value(bahNoticeTitle);
            }
            if ((Object) this != engNoticeContent) {
                fieldMarker.name(jsonWriter, 431);
                jsonWriter.value(engNoticeContent);
            }
            if ((Object) this != chtNoticeContent) {
                fieldMarker.name(jsonWriter, 129);
                jsonWriter.value(chtNoticeContent);
            }
            if ((Object) this != bahNoticeContent) {
                fieldMarker.name(jsonWriter, 388);
                jsonWriter.value(bahNoticeContent);
            }
            if ((Object) this != messageType) {
                fieldMarker.name(jsonWriter, 10);
                jsonWriter.value(messageType);
            }
            if ((Object) this != read) {
                fieldMarker.name(jsonWriter, 232);
                jsonWriter.value(read);
            }
            if ((Object) this != createDate) {
                fieldMarker.name(jsonWriter, 444);
                // The Date adapter is chosen through _GsonUtil.getTypeAdapter, which is given the
                // value itself as well as the declared type.
                subAdapter = _GsonUtil.getTypeAdapter(gson, Date.class, createDate);
                subAdapter.write(jsonWriter, createDate);
            }
            if ((Object) this != deleteAllowed) {
                fieldMarker.name(jsonWriter, 3);
                jsonWriter.value(deleteAllowed);
            }
            if ((Object) this != requiresLogin) {
                fieldMarker.name(jsonWriter, 509);
                jsonWriter.value(requiresLogin);
            }
        }
    }
}
