/*
 * Lets Gson read and write CreditCardStatement by delegating to the model's toJson and fromJson
 * methods, not to type-specific ones. The constructor keeps a Gson and a reader/writer helper pair
 * that each call forwards. Only JSON null is handled inside the adapter itself.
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

public class OptimizedCreditCardStatementTypeAdapter
extends    TypeAdapter
implements _OptimizedTypeAdapter {

    private Gson gson;

    private _OptimizedJsonReader optimizedJsonReader;

    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedCreditCardStatementTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter)
    {
        this.gson = gson;

        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException
    {
        // A null statement is emitted as a JSON null, and toJson is skipped.
        if (object == null)
        {
            jsonWriter.nullValue();

            return;
        }

        // No compile-time check exists on the raw adapter, so a non-statement object fails with
        // ClassCastException at this cast.
        CreditCardStatement creditcardstatement =
            (CreditCardStatement)object;

        creditcardstatement.toJson(gson, jsonWriter, optimizedJsonWriter);
    }


    @Override
    public Object read(JsonReader jsonReader) throws IOException
    {
        // Consuming the null token with nextNull advances the reader. The method then returns null
        // instead of an empty statement.
        if (jsonReader.peek() == JsonToken.NULL)
        {
            jsonReader.nextNull();

            return null;
        }

        // The statement is created with its defaults and then filled from the stream by fromJson.
        CreditCardStatement creditcardstatement = new CreditCardStatement();

        creditcardstatement.fromJson(gson, jsonReader, optimizedJsonReader);

        return creditcardstatement;
    }
}
