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
 * Gson adapter for WalletCodeMaintenance. Field handling is delegated to toJson$31 and
 * fromJson$31, together with the shared Gson and the reader and writer helpers.
 */
public class OptimizedWalletCodeMaintenanceTypeAdapter
extends TypeAdapter
implements f {
    private Gson gson;
    private b_2 optimizedJsonReader;
    private d optimizedJsonWriter;

    public OptimizedWalletCodeMaintenanceTypeAdapter(Gson gson, b_2 optimizedJsonReader, d optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object object) throws java.io.IOException {
        // Null returns before the cast. Any non-WalletCodeMaintenance value throws
        // ClassCastException.
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        ((WalletCodeMaintenance)object).toJson$31(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws java.io.IOException {
        // A JSON null yields null rather than an empty WalletCodeMaintenance.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        WalletCodeMaintenance walletCodeMaintenance = new WalletCodeMaintenance();
        walletCodeMaintenance.fromJson$31(this.gson, jsonReader, this.optimizedJsonReader);
        return walletCodeMaintenance;
    }
}
