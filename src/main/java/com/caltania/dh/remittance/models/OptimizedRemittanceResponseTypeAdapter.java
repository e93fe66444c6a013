/*
 * Gson TypeAdapter for RemittanceResponse that hands the work to the model's own toJson$33 and
 * fromJson$33, passing along the Gson instance and the _OptimizedJsonWriter and
 * _OptimizedJsonReader given at construction, which the model uses to write and read field names
 * as int indexes. A null object is written as JSON null, and a JSON null token is read back as a
 * null object.
 */
package com.caltania.dh.remittance.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedRemittanceResponseTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {

    private Gson    gson;
    private _OptimizedJsonReader     optimizedJsonReader;
    private _OptimizedJsonWriter       optimizedJsonWriter;

    public OptimizedRemittanceResponseTypeAdapter(Gson  gson,
                                                  _OptimizedJsonReader   optimizedJsonReader,
                                                  _OptimizedJsonWriter     optimizedJsonWriter) {

        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException {

        if (object == null) {
            jsonWriter.nullValue();
            return;
        }

        RemittanceResponse remittanceResponse = (RemittanceResponse)object;
        remittanceResponse.toJson$33(gson, jsonWriter, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {

        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        // A fresh instance starts with every amount at DhConstants.ZERO, so keys absent from the
        // JSON keep that value; fromJson$33 overwrites only the keys that are present.
        RemittanceResponse remittanceResponse = new RemittanceResponse();
        remittanceResponse.fromJson$33(gson, jsonReader, optimizedJsonReader);
        return remittanceResponse;
    }
}
