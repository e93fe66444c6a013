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
 * Gson adapter for WalletCodeMaintenance.Companion. Field handling is delegated to the companion's
 * toJson$45 and fromJson$45, together with the shared Gson and the reader and writer helpers.
 */
public class OptimizedWalletCodeMaintenance$CompanionTypeAdapter
extends TypeAdapter
implements f {
    private Gson gson;
    private b_2 optimizedJsonReader;
    private d optimizedJsonWriter;

    public OptimizedWalletCodeMaintenance$CompanionTypeAdapter(Gson gson, b_2 optimizedJsonReader, d optimizedJsonWriter) {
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
        ((WalletCodeMaintenance.Companion)object).toJson$45(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws java.io.IOException {
        // A JSON null yields null rather than a new Companion instance.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        WalletCodeMaintenance.Companion companion = new WalletCodeMaintenance.Companion();
        companion.fromJson$45(this.gson, jsonReader, this.optimizedJsonReader);
        return companion;
    }
}
