/*
 * Serializes CreditCardPermission through Gson by handing the work to the model's
 * toJsonCreditCardPermission and fromJsonCreditCardPermission. The Gson instance and the
 * reader/writer helpers are fixed at construction and passed unchanged into every call. The
 * adapter's own logic covers only JSON null in both directions.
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

public class OptimizedCreditCardPermissionTypeAdapter
extends    TypeAdapter
implements _OptimizedTypeAdapter {

    private Gson gson;

    private _OptimizedJsonReader optimizedJsonReader;

    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedCreditCardPermissionTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter)
    {
        this.gson = gson;

        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException
    {
        // Null becomes a JSON null without calling the model, which therefore never sees a null
        // receiver.
        if (object == null)
        {
            jsonWriter.nullValue();

            return;
        }

        // Because the adapter is a raw TypeAdapter, only this cast enforces the type, and it
        // throws ClassCastException for any other class.
        CreditCardPermission creditcardpermission =
            (CreditCardPermission)object;

        creditcardpermission.toJsonCreditCardPermission(gson, jsonWriter, optimizedJsonWriter);
    }


    @Override
    public Object read(JsonReader jsonReader) throws IOException
    {
        // A null token must be consumed with nextNull. Otherwise the stream stays positioned on it
        // and the next read fails.
        if (jsonReader.peek() == JsonToken.NULL)
        {
            jsonReader.nextNull();

            return null;
        }

        // The new permission object starts from its no-arg defaults and is populated by
        // fromJsonCreditCardPermission reading the stream.
        CreditCardPermission creditcardpermission = new CreditCardPermission();

        creditcardpermission.fromJsonCreditCardPermission(gson, jsonReader, optimizedJsonReader);

        return creditcardpermission;
    }
}
