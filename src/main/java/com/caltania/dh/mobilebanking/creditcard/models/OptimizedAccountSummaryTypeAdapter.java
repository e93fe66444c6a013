/*
 * A Gson TypeAdapter that hands AccountSummary serialization to that class's own
 * toJsonAccountSummary and fromJsonAccountSummary, passing along the Gson instance and index-based
 * reader and writer it was built with. JSON null maps to a null object in both directions.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedAccountSummaryTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {
    private Gson gson;

    private _OptimizedJsonReader optimizedJsonReader;


    private _OptimizedJsonWriter optimizedJsonWriter;


    public OptimizedAccountSummaryTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter writer, Object object) throws IOException {
        // A null object is written as a JSON null. Any other value is cast to AccountSummary, so
        // passing a different type throws ClassCastException.
        if (object == null) {
            writer.nullValue();
            return;
        }
        ((AccountSummary) object).toJsonAccountSummary(this.gson, writer, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // The null token is consumed with skipValue so the stream moves past it before null is
        // returned.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        AccountSummary object = new AccountSummary();
        object.fromJsonAccountSummary(this.gson, reader, this.optimizedJsonReader);
        return object;
    }
}
