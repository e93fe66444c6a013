/*
 * Gson TypeAdapter for GenericCode.SubIndustries that delegates writing to toJson$9 and reading to
 * fromJson$9 on the model, passing along the Gson instance and the reader or writer helper given
 * at construction. JSON null maps to Java null in both directions. Because the adapter is
 * raw-typed, write casts its argument and any other type fails with ClassCastException.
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

public class OptimizedGenericCode$SubIndustriesTypeAdapter
extends TypeAdapter
implements _OptimizedTypeAdapter {
    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedGenericCode$SubIndustriesTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException {
        // Null is written here so toJson$9 is only called on a real object.
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        ((GenericCode.SubIndustries)object).toJson$9(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // nextNull consumes the null token so the reader moves on; otherwise a new SubIndustries
        // is filled in place by fromJson$9.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        GenericCode.SubIndustries subIndustries = new GenericCode.SubIndustries();
        subIndustries.fromJson$9(this.gson, jsonReader, this.optimizedJsonReader);
        return subIndustries;
    }
}
