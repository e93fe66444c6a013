/*
 * Gson TypeAdapter for CardActivationResultInfo that leaves the work to the object's own toJson
 * and fromJson, passing along the Gson instance and the optimized reader and writer given at
 * construction.
 */
package com.caltania.dh.misc.sms.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedCardActivationResultInfoTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {
    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedCardActivationResultInfoTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    /**
     * Null is written as JSON null; any other object is cast to CardActivationResultInfo, so
     * another type throws ClassCastException.
     */
    public void write(JsonWriter out, Object object) throws IOException {
        if (object == null) {
            out.nullValue();
        } else {
            ((CardActivationResultInfo)object).toJson(this.gson, out, this.optimizedJsonWriter);
        }
    }

    /**
     * A JSON null is consumed and yields null; otherwise a new instance with default values is
     * filled from the object.
     */
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        } else {
            CardActivationResultInfo object = new CardActivationResultInfo();
            object.fromJson(this.gson, in, this.optimizedJsonReader);
            return object;
        }
    }
}
