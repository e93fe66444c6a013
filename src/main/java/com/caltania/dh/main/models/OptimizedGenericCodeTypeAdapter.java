/*
 * Gson TypeAdapter for GenericCode that delegates writing to toJson$7 and reading to fromJson$7 on
 * the model, passing along the Gson instance and the reader or writer helper given at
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

public class OptimizedGenericCodeTypeAdapter
extends TypeAdapter
implements _OptimizedTypeAdapter {
    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedGenericCodeTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException {
        // Null is written here so toJson$7 is only called on a real object.
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        ((GenericCode)object).toJson$7(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // nextNull consumes the null token so the reader moves on; otherwise a new GenericCode is
        // filled in place by fromJson$7.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        GenericCode genericCode = new GenericCode();
        genericCode.fromJson$7(this.gson, jsonReader, this.optimizedJsonReader);
        return genericCode;
    }
}
