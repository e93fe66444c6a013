package com.caltania.dh.main.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import proguard.optimize.gson.b_2;
import proguard.optimize.gson.d;
import proguard.optimize.gson.f;

/**
 * Gson adapter for GenericCode.SubIndustries. Field handling is delegated to the object's toJson$9
 * and fromJson$9, together with the shared Gson and the reader and writer helpers.
 */
public class OptimizedGenericCode$SubIndustriesTypeAdapter
extends TypeAdapter
implements f {
    private Gson gson;
    private b_2 optimizedJsonReader;
    private d optimizedJsonWriter;

    public OptimizedGenericCode$SubIndustriesTypeAdapter(Gson gson, b_2 optimizedJsonReader, d optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object object) throws java.io.IOException {
        // Null returns before the cast. A value of any other type throws ClassCastException.
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        ((GenericCode.SubIndustries)object).toJson$9(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws java.io.IOException {
        // A JSON null yields null rather than an empty SubIndustries.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        GenericCode.SubIndustries subIndustries = new GenericCode.SubIndustries();
        subIndustries.fromJson$9(this.gson, jsonReader, this.optimizedJsonReader);
        return subIndustries;
    }
}
