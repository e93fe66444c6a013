/*
 * Adapts CreditCardTransaction to Gson by forwarding to the model's toJsonCreditCardTransaction
 * and fromJsonCreditCardTransaction. The Gson and reader/writer helpers given to the constructor
 * are reused for every call. The adapter decides only the JSON-null case itself.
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

public class OptimizedCreditCardTransactionTypeAdapter
extends    TypeAdapter
implements _OptimizedTypeAdapter {

    private Gson gson;

    private _OptimizedJsonReader optimizedJsonReader;

    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedCreditCardTransactionTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter)
    {
        this.gson = gson;

        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException
    {
        // For a null transaction, a JSON null is written and nothing else happens, so the model
        // method always gets a real object.
        if (object == null)
        {
            jsonWriter.nullValue();

            return;
        }

        // The raw TypeAdapter signature accepts any Object, and this cast throws
        // ClassCastException if the value is not a CreditCardTransaction.
        CreditCardTransaction creditcardtransaction =
            (CreditCardTransaction)object;

        creditcardtransaction.toJsonCreditCardTransaction(gson, jsonWriter, optimizedJsonWriter);
    }


    @Override
    public Object read(JsonReader jsonReader) throws IOException
    {
        // nextNull must consume the null token so that reading continues after it. No transaction
        // is built in that case.
        if (jsonReader.peek() == JsonToken.NULL)
        {
            jsonReader.nextNull();

            return null;
        }

        // A fresh transaction with default field values is filled by the model while it reads the
        // JSON value.
        CreditCardTransaction creditcardtransaction = new CreditCardTransaction();

        creditcardtransaction.fromJsonCreditCardTransaction(gson, jsonReader, optimizedJsonReader);

        return creditcardtransaction;
    }
}
