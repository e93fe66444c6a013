/*
 * Gson TypeAdapter that hands LoyaltySummaryPointHistory objects to their own toJson and fromJson
 * methods. It passes along the Gson instance and the _OptimizedJsonReader and _OptimizedJsonWriter
 * given to its constructor. JSON null and Java null map to each other in both directions, and any
 * other JSON value is read into a fresh instance.
 */
package com.caltania.dh.primegems.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedLoyaltySummaryPointHistoryTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {

    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;


    /**
     * The three collaborators are stored once and reused by every read and write call on this
     * adapter.
     */
    public OptimizedLoyaltySummaryPointHistoryTypeAdapter(Gson pGson,
                                                          _OptimizedJsonReader pOptimizedJsonReader,
                                                          _OptimizedJsonWriter pOptimizedJsonWriter) {
        this.gson = pGson;
        this.optimizedJsonReader = pOptimizedJsonReader;
        this.optimizedJsonWriter = pOptimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object obj) throws IOException {

        // A null object becomes a JSON null. Anything else must be a LoyaltySummaryPointHistory,
        // or the cast throws ClassCastException.
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }

        // Cast back to the original POJO object entity type; then write.
        ((LoyaltySummaryPointHistory) obj).toJson(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {

        if (jsonReader.peek() == JsonToken.NULL) {
            // skipValue consumes the null token, so the reader is past this value when null is
            // returned.
            jsonReader.skipValue();
            return null;
        }

        // Create a new instance for this POJO object entity, and read JSON steam back into the POJO object's fields.
        LoyaltySummaryPointHistory loyaltySummaryPointHistory = new LoyaltySummaryPointHistory();
        loyaltySummaryPointHistory.fromJson(this.gson, jsonReader, this.optimizedJsonReader);
        return loyaltySummaryPointHistory;
    }

}
