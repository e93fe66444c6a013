/*
 * Gson TypeAdapter that serialises a LoyaltySummary by calling its toJson and builds one on read
 * through fromJson. It shares the Gson instance and the _OptimizedJsonReader and
 * _OptimizedJsonWriter passed to the constructor. JSON null is handled here and never reaches the
 * model's own methods.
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

public class OptimizedLoyaltySummaryTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {

    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;


    public OptimizedLoyaltySummaryTypeAdapter(Gson pGson,
                                              _OptimizedJsonReader pOptimizedJsonReader,
                                              _OptimizedJsonWriter pOptimizedJsonWriter) {
        this.gson = pGson;
        this.optimizedJsonReader = pOptimizedJsonReader;
        this.optimizedJsonWriter = pOptimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object obj) throws IOException {

        // A null object writes a JSON null; any other object must be a LoyaltySummary, or the cast
        // throws ClassCastException.
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }

        // Cast back to the original POJO object entity type; then write.
        ((LoyaltySummary) obj).toJson(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {

        if (jsonReader.peek() == JsonToken.NULL) {
            // skipValue consumes the null so the enclosing read can continue with the next token.
            jsonReader.skipValue();
            return null;
        }

        // Create a new instance for this POJO object entity, and read JSON steam back into the POJO object's fields.
        LoyaltySummary loyaltySummary = new LoyaltySummary();
        loyaltySummary.fromJson(this.gson, jsonReader, this.optimizedJsonReader);
        return loyaltySummary;
    }

}
