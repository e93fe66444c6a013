/*
 * Gson TypeAdapter that reads and writes GenericBank by delegating to the model's own toJson$50
 * and fromJson$50, passing along the Gson instance and the reader or writer helper given at
 * construction. JSON null maps to Java null in both directions. The adapter is raw-typed, so write
 * casts its argument and any other type fails with ClassCastException.
 */
package com.caltania.dh.main.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedGenericBankTypeAdapter
extends TypeAdapter
implements _OptimizedTypeAdapter {
    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedGenericBankTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException {
        // Null is handled here so toJson$50 is only called on a real object.
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        ((GenericBank)object).toJson$50(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // nextNull consumes the null token so the reader moves past it; otherwise a new
        // GenericBank is filled in place by fromJson$50.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        GenericBank genericBank = new GenericBank();
        genericBank.fromJson$50(this.gson, jsonReader, this.optimizedJsonReader);
        return genericBank;
    }
}
