/*
 * Converts AccountSummaryManager objects to and from JSON for Gson and delegates per-field work to
 * ResponseObject methods. write emits a JSON null for a null object; otherwise it wraps the output
 * of toJsonBody$28 in braces. read does the reverse: it builds a fresh AccountSummaryManager and
 * passes each property, identified by the index the reader resolves from its name, to
 * fromJsonField$28.
 */
package com.caltania.dh.mobilebanking.managers;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.common.models.ResponseObject;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedAccountSummaryManagerTypeAdapter
extends TypeAdapter
implements _OptimizedTypeAdapter {
    private _OptimizedJsonWriter writer;
    private Gson gson;
    /**
     * Turns each property name into the integer index that is passed to fromJsonField$28.
     */
    private _OptimizedJsonReader fieldIndex;

    public OptimizedAccountSummaryManagerTypeAdapter(Gson gson, _OptimizedJsonReader intReader, _OptimizedJsonWriter fieldIndexWriter) {
        this.gson = gson;
        this.fieldIndex = intReader;
        this.writer = fieldIndexWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object object) throws java.io.IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        ResponseObject object2 = (AccountSummaryManager)object;
        Gson gson = this.gson;
        _OptimizedJsonWriter fieldIndexWriter = this.writer;
        jsonWriter.beginObject();
        object2.toJsonBody$28(gson, jsonWriter, fieldIndexWriter);
        jsonWriter.endObject();
    }

    @Override
    public Object read(JsonReader jsonReader) throws java.io.IOException {
        // skipValue consumes the JSON null so the stream advances, and the result is null rather
        // than an empty object.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        // Built with the constructor, not getInstance, so reading JSON neither replaces the
        // singleton nor touches appContext or the static summary.
        ResponseObject object = new AccountSummaryManager();
        Gson gson = this.gson;
        _OptimizedJsonReader intReader = this.fieldIndex;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            int n = intReader.nextFieldIndex(jsonReader);
            int n2 = n;
            JsonToken token = jsonReader.peek();
            token = JsonToken.NULL;
            if (n2 == 37 || n2 == 312 || n2 == 343) {
                jsonReader.peek();
                token = JsonToken.NULL;
            }
            // Every property reaches this call whatever its index, and the loop moves on only once
            // the value has been consumed from jsonReader.
            object.fromJsonField$28(gson, jsonReader, n2);
        }
        jsonReader.endObject();
        return object;
    }
}
