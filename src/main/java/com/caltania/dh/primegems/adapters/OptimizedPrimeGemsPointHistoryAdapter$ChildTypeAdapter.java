/*
 * A Gson TypeAdapter for TransactionItem. It writes a JSON null for a null object and otherwise
 * hands the writer and fieldIndexWriter to the item's writeFields. It reads a JSON null as null
 * and otherwise creates an empty TransactionItem that readFields fills from the reader with
 * intReader. Its three fields are set only in the constructor, so one instance keeps no state
 * between calls.
 */
package com.caltania.dh.primegems.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.primegems.adapters.LoyaltySummaryAdapter.TransactionItem;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedPrimeGemsPointHistoryAdapter$ChildTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {

    private Gson gson;
    private _OptimizedJsonReader intReader;
    private _OptimizedJsonWriter fieldIndexWriter;

    public OptimizedPrimeGemsPointHistoryAdapter$ChildTypeAdapter(Gson gson, _OptimizedJsonReader intReader, _OptimizedJsonWriter fieldIndexWriter) {
        this.gson = gson;
        this.intReader = intReader;
        this.fieldIndexWriter = fieldIndexWriter;
    }

    @Override
    public void write(JsonWriter writer, Object object) throws IOException {
        // Writing null here means writeFields is only ever called on a real item.
        if (object == null) {
            writer.nullValue();
            return;
        }
        ((TransactionItem) object).writeFields(this.gson, writer, this.fieldIndexWriter);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // The null token is consumed with nextNull, so the reader moves past it and the result is
        // null instead of an item.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // The item is created first and then filled in place by readFields.
        TransactionItem result = new TransactionItem();
        result.readFields(this.gson, reader, this.intReader);
        return result;
    }
}
