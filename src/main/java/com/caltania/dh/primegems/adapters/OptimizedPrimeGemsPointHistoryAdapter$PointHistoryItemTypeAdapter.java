/*
 * A Gson TypeAdapter for ExpandableItem. It writes a JSON null for a null object and otherwise
 * calls the item's writeJson with the writer and fieldIndexWriter; the held Gson is not passed on
 * this path. It reads a JSON null as null and otherwise creates an empty ExpandableItem that
 * readJson fills from the reader, using the Gson and intReader. The fields are set only in the
 * constructor, so the adapter keeps no state between calls.
 */
package com.caltania.dh.primegems.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltania.dh.primegems.adapters.LoyaltySummaryAdapter.ExpandableItem;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedPrimeGemsPointHistoryAdapter$PointHistoryItemTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {

    private Gson gson;
    private _OptimizedJsonReader intReader;
    private _OptimizedJsonWriter fieldIndexWriter;

    public OptimizedPrimeGemsPointHistoryAdapter$PointHistoryItemTypeAdapter(Gson gson, _OptimizedJsonReader intReader, _OptimizedJsonWriter fieldIndexWriter) {
        this.gson = gson;
        this.intReader = intReader;
        this.fieldIndexWriter = fieldIndexWriter;
    }

    @Override
    public void write(JsonWriter writer, Object object) throws IOException {
        // Writing null here means writeJson is only ever called on a real item.
        if (object == null) {
            writer.nullValue();
            return;
        }
        ((ExpandableItem) object).writeJson(writer, this.fieldIndexWriter);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // The null token is consumed with nextNull, so the reader moves past it and the result is
        // null instead of an item.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // The item is created first and then filled in place by readJson.
        ExpandableItem result = new ExpandableItem();
        result.readJson(gson, reader, this.intReader);
        return result;
    }
}
