/*
 * Gives Gson a way to read and write Instalment by calling the model's toJsonInstalment and
 * fromJsonInstalment. The Gson and reader/writer helpers captured by the constructor go unchanged
 * into each call. Only JSON null is handled by the adapter itself.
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

public class OptimizedInstalmentTypeAdapter
extends    TypeAdapter
implements _OptimizedTypeAdapter {

    private Gson gson;

    private _OptimizedJsonReader optimizedJsonReader;

    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedInstalmentTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter)
    {
        this.gson = gson;

        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException
    {
        // Null is written as a JSON null without reaching toJsonInstalment.
        if (object == null)
        {
            jsonWriter.nullValue();

            return;
        }

        // Because the adapter is raw, only this cast guards the type, and a non-Instalment value
        // throws ClassCastException.
        Instalment instalment =
            (Instalment)object;

        instalment.toJsonInstalment(gson, jsonWriter, optimizedJsonWriter);
    }


    @Override
    public Object read(JsonReader jsonReader) throws IOException
    {
        // nextNull consumes the null token so the reader is not left on it. null is returned and
        // no instalment is created.
        if (jsonReader.peek() == JsonToken.NULL)
        {
            jsonReader.nextNull();

            return null;
        }

        // The instalment starts from its defaults and is populated from the stream by the model.
        Instalment instalment = new Instalment();

        instalment.fromJsonInstalment(gson, jsonReader, optimizedJsonReader);

        return instalment;
    }
}
