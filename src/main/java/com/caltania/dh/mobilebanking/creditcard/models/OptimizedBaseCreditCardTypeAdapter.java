/*
 * Connects Gson's streaming API to BaseCreditCard's own JSON methods. The constructor stores a
 * Gson and a reader/writer helper pair. write and read handle JSON null themselves and pass
 * everything else, together with those stored objects, to toJsonBaseCreditCard or
 * fromJsonBaseCreditCard.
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

public class OptimizedBaseCreditCardTypeAdapter
extends    TypeAdapter
implements _OptimizedTypeAdapter {

    private Gson gson;

    private _OptimizedJsonReader optimizedJsonReader;

    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedBaseCreditCardTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter)
    {
        this.gson = gson;

        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException
    {
        // A null object is written as a JSON null, so the model method is only ever called on a
        // real instance.
        if (object == null)
        {
            jsonWriter.nullValue();

            return;
        }

        // The raw TypeAdapter gives no type check, so any non-null value that is not a
        // BaseCreditCard throws ClassCastException here.
        BaseCreditCard baseCreditCard =
            (BaseCreditCard)object;

        baseCreditCard.toJsonBaseCreditCard(gson, jsonWriter, optimizedJsonWriter);
    }


    @Override
    public Object read(JsonReader jsonReader) throws IOException
    {
        // nextNull consumes the null token so the reader moves past it before null is returned and
        // no card is created.
        if (jsonReader.peek() == JsonToken.NULL)
        {
            jsonReader.nextNull();

            return null;
        }

        // A default-constructed card is filled in place from the stream by the model itself.
        BaseCreditCard baseCreditCard = new BaseCreditCard();

        baseCreditCard.fromJsonBaseCreditCard(gson, jsonReader, optimizedJsonReader);

        return baseCreditCard;
    }
}
