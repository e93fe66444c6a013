/*
 * Adds two lists of paragraph strings, paragraphs and chtParagraphs, to ResourceFile and supports
 * both Parcel transfer and index-keyed JSON. Parcel writing and reading handle the superclass's
 * data first and then the two lists in the same order. fromJsonField$5 handles indexes 155 and 489
 * itself and hands every other index to fromJsonField$69, while toJsonBody$5 writes both lists and
 * then calls toJsonBody$69, so one JSON object holds these lists alongside whatever that method
 * reads and writes.
 */
package com.caltania.dh.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.util.ArrayList;
import java.util.List;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;

public class TermsAndConditions extends ResourceFile implements Parcelable {

    /**
     * Used by Android to rebuild a TermsAndConditions from a Parcel or to allocate an array of the
     * given size.
     */
    public static final Parcelable.Creator<TermsAndConditions> CREATOR = new Parcelable.Creator<TermsAndConditions>() {
        @Override
        public TermsAndConditions createFromParcel(Parcel source) {
            return new TermsAndConditions(source);
        }

        @Override
        public TermsAndConditions[] newArray(int size) {
            return new TermsAndConditions[size];
        }
    };

    private List<String> paragraphs = new ArrayList<>();
    private List<String> chtParagraphs = new ArrayList<>();

    public TermsAndConditions() {
        // Empty
    }

    /**
     * super(in) must run first because writeToParcel writes the superclass data before the lists;
     * reading the lists first would misalign every later read.
     */
    protected TermsAndConditions(Parcel in) {
        super(in);
        this.paragraphs = in.createStringArrayList();
        this.chtParagraphs = in.createStringArrayList();
    }

    public List<String> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<String> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public List<String> getChtParagraphs() {
        return chtParagraphs;
    }

    public void setChtParagraphs(List<String> chtParagraphs) {
        this.chtParagraphs = chtParagraphs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.paragraphs);
        dest.writeStringList(this.chtParagraphs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Loops over every member of the object, getting each index from the _OptimizedJsonReader
     * before dispatching it.
     */
    public void fromJson$5(Gson gson, JsonReader jsonReader, _OptimizedJsonReader fieldIndexReader) throws java.io.IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            int fieldIndex = fieldIndexReader.nextFieldIndex(jsonReader);
            fromJsonField$5(gson, jsonReader, fieldIndex);
        }
        jsonReader.endObject();
    }

    protected void fromJsonField$5(Gson gson, JsonReader jsonReader, int fieldIndex) throws java.io.IOException {
        boolean isNotNull;
        do {
            isNotNull = jsonReader.peek() != JsonToken.NULL;
        } while (false);
        // Index 155 maps to paragraphs and 489 to chtParagraphs.
        if (fieldIndex != 155) {
            if (fieldIndex != 489) {
                // Indexes not handled here go to fromJsonField$69, which handles or skips the
                // remaining members.
                fromJsonField$69(gson, jsonReader, fieldIndex);
            } else if (isNotNull) {
                // The TypeToken subclass gives Gson the full List<String> type, so elements are
                // read as strings.
                chtParagraphs = ((java.util.List) gson
                        .getAdapter(new TermsAndConditionschtParagraphsTypeToken())
                        .read(jsonReader));
            } else {
                // A JSON null sets the list to null and consumes the token so reading continues.
                chtParagraphs = null;
                jsonReader.nextNull();
            }
        } else if (isNotNull) {
            paragraphs = ((java.util.List) gson
                    .getAdapter(new TermsAndConditionsparagraphsTypeToken())
                    .read(jsonReader));
        } else {
            paragraphs = null;
            jsonReader.nextNull();
        }
    }

    public void toJson$5(Gson gson, JsonWriter jsonWriter, _OptimizedJsonWriter fieldIndexWriter) throws java.io.IOException {
        jsonWriter.beginObject();
        toJsonBody$5(gson, jsonWriter, fieldIndexWriter);
        jsonWriter.endObject();
    }

    protected void toJsonBody$5(Gson gson, JsonWriter jsonWriter, _OptimizedJsonWriter fieldIndexWriter) throws java.io.IOException {
        {
            if (this != paragraphs) {
                fieldIndexWriter.name(jsonWriter, 155);
                // The same List<String> type token as on the read side selects the adapter used to
                // write the list.
                TermsAndConditionsparagraphsTypeToken typeToken = new TermsAndConditionsparagraphsTypeToken();
                proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, typeToken, paragraphs).write(jsonWriter, paragraphs);
            }
        }
        {
            if (this != chtParagraphs) {
                fieldIndexWriter.name(jsonWriter, 489);
                TermsAndConditionschtParagraphsTypeToken typeToken = new TermsAndConditionschtParagraphsTypeToken();
                proguard.optimize.gson._GsonUtil.getTypeAdapter(gson, typeToken, chtParagraphs).write(jsonWriter, chtParagraphs);
            }
        }
        // Members handled by toJsonBody$69 are written after the two lists, inside the same
        // object.
        toJsonBody$69(gson, jsonWriter, fieldIndexWriter);
    }
}
