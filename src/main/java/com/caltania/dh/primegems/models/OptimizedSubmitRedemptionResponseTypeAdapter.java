/*
 * Gson TypeAdapter for SubmitRedemptionResponse that delegates to the model's toJson$32 and
 * fromJson$32 methods. It hands them the Gson instance and the _OptimizedJsonReader and
 * _OptimizedJsonWriter supplied at construction. A JSON null reads as null and a null object
 * writes as a JSON null, without touching the model.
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

public class OptimizedSubmitRedemptionResponseTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {

    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;


    public OptimizedSubmitRedemptionResponseTypeAdapter(Gson pGson,
                                                        _OptimizedJsonReader pOptimizedJsonReader,
                                                        _OptimizedJsonWriter pOptimizedJsonWriter) {
        this.gson = pGson;
        this.optimizedJsonReader = pOptimizedJsonReader;
        this.optimizedJsonWriter = pOptimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object obj) throws IOException {

        // Any non-null object must be a SubmitRedemptionResponse, otherwise the cast below throws
        // ClassCastException.
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }

        // Cast back to the original POJO object entity type; then write.
        ((SubmitRedemptionResponse) obj).toJson$32(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {

        if (jsonReader.peek() == JsonToken.NULL) {
            // Consumes the null token so the reader is positioned after this value when null is
            // returned.
            jsonReader.skipValue();
            return null;
        }

        // Create a new instance for this POJO object entity, and read JSON steam back into the POJO object's fields.
        SubmitRedemptionResponse result = new SubmitRedemptionResponse();
        result.fromJson$32(this.gson, jsonReader, this.optimizedJsonReader);
        return result;
    }

}
