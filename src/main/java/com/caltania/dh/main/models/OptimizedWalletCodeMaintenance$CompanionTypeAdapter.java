/*
 * Gson TypeAdapter for WalletCodeMaintenance.Companion that delegates writing to toJson$45 and
 * reading to fromJson$45 on that object, passing along the Gson instance and the reader or writer
 * helper given at construction. JSON null maps to Java null both ways. Being raw-typed, write
 * casts its argument, so any other type fails with ClassCastException.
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

public class OptimizedWalletCodeMaintenance$CompanionTypeAdapter
extends TypeAdapter
implements _OptimizedTypeAdapter {
    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedWalletCodeMaintenance$CompanionTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException {
        // Null is written here so toJson$45 is only called on a real object.
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        ((WalletCodeMaintenance.Companion)object).toJson$45(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // nextNull consumes the null token; otherwise a Companion built with its no-argument
        // constructor is filled in place by fromJson$45.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        WalletCodeMaintenance.Companion companion = new WalletCodeMaintenance.Companion();
        companion.fromJson$45(this.gson, jsonReader, this.optimizedJsonReader);
        return companion;
    }
}
