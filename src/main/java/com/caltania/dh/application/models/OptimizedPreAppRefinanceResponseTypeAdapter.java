/*
 * Gson type adapter that hands PreAppRefinanceResponse to the object's own toJson and fromJson,
 * passing along the Gson instance and the field-index reader or writer it was built with. It
 * handles only the JSON null case itself.
 */
package com.caltania.dh.application.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedPreAppRefinanceResponseTypeAdapter extends TypeAdapter<PreAppRefinanceResponse> implements _OptimizedTypeAdapter {
    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedPreAppRefinanceResponseTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter) {
        this.gson                = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    public void write(JsonWriter writer, PreAppRefinanceResponse object) throws IOException {
        // A null response is written as JSON null rather than as an empty object.
        if (object == null) {
            writer.nullValue();
        } else {
            object.toJson(gson, writer, optimizedJsonWriter);
        }
    }

    public PreAppRefinanceResponse read(JsonReader reader) throws IOException {
        // A JSON null is consumed with skipValue so the stream stays positioned after it, and read
        // returns null.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        // The fresh instance starts with its defaults; fromJson then overwrites only the fields
        // present in the input.
        PreAppRefinanceResponse object = new PreAppRefinanceResponse();
        object.fromJson(gson, reader, optimizedJsonReader);
        return object;
    }
}
