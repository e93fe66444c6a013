/*
 * Gson TypeAdapter for LoyaltySummaryRedemptionHistory that routes writing to the entry's toJson
 * and reading to its fromJson. It passes the Gson instance and the _OptimizedJsonReader and
 * _OptimizedJsonWriter held since construction. A JSON null reads as null and a null object writes
 * as a JSON null.
 */
package com.caltania.dh.primegems.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedLoyaltySummaryRedemptionHistoryTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {

    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;


    public OptimizedLoyaltySummaryRedemptionHistoryTypeAdapter(Gson pGson,
                                                               _OptimizedJsonReader pOptimizedJsonReader,
                                                               _OptimizedJsonWriter pOptimizedJsonWriter) {
        this.gson = pGson;
        this.optimizedJsonReader = pOptimizedJsonReader;
        this.optimizedJsonWriter = pOptimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object obj) throws IOException {

        // Any non-null object must be a LoyaltySummaryRedemptionHistory, otherwise the cast below
        // throws ClassCastException.
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }

        // Cast back to the original POJO object entity type; then write.
        ((LoyaltySummaryRedemptionHistory) obj).toJson(this.gson, jsonWriter, this.optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {

        if (jsonReader.peek() == JsonToken.NULL) {
            // Consumes the null token before returning, so the caller's reader stays in step.
            jsonReader.skipValue();
            return null;
        }

        // Create a new instance for this POJO object entity, and read JSON steam back into the POJO object's fields.
        LoyaltySummaryRedemptionHistory loyaltySummaryRedemptionHistory = new LoyaltySummaryRedemptionHistory();
        // Keys missing from the JSON leave the new object's defaults in place: empty strings,
        // DhConstants.ZERO amounts and null dates.
        loyaltySummaryRedemptionHistory.fromJson(this.gson, jsonReader, this.optimizedJsonReader);
        return loyaltySummaryRedemptionHistory;
    }

}
