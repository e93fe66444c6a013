/*
 * Serializes CreditCard through Gson using the model's own toJsonCreditCard and
 * fromJsonCreditCard. The Gson instance and helper reader/writer set in the constructor are passed
 * straight through. JSON null is the only case the adapter resolves itself.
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

public class OptimizedCreditCardTypeAdapter
extends    TypeAdapter
implements _OptimizedTypeAdapter {

    private Gson gson;

    private _OptimizedJsonReader optimizedJsonReader;

    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedCreditCardTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter)
    {
        this.gson = gson;

        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException
    {
        // A null card is written as JSON null before any cast or model call.
        if (object == null)
        {
            jsonWriter.nullValue();

            return;
        }

        // The raw adapter accepts any Object, so a value of another type throws ClassCastException
        // here.
        CreditCard creditcard =
            (CreditCard)object;

        creditcard.toJsonCreditCard(gson, jsonWriter, optimizedJsonWriter);
    }


    @Override
    public Object read(JsonReader jsonReader) throws IOException
    {
        // The null token is consumed with nextNull so the stream advances. The method then returns
        // null.
        if (jsonReader.peek() == JsonToken.NULL)
        {
            jsonReader.nextNull();

            return null;
        }

        // A default-constructed card is filled in place by fromJsonCreditCard.
        CreditCard creditcard = new CreditCard();

        creditcard.fromJsonCreditCard(gson, jsonReader, optimizedJsonReader);

        return creditcard;
    }
}
