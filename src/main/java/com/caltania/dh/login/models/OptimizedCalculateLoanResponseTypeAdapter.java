/*
 * Gson TypeAdapter that turns CalculateLoanResponse objects into JSON and back by calling the
 * object's own toJson and fromJson. It passes along the Gson instance and the reader and writer
 * helpers given at construction. Those three references are stored once and shared by every later
 * read and write.
 */
package com.caltania.dh.login.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonReader;
import proguard.optimize.gson._OptimizedJsonWriter;
import proguard.optimize.gson._OptimizedTypeAdapter;

public class OptimizedCalculateLoanResponseTypeAdapter extends TypeAdapter implements _OptimizedTypeAdapter {
    private Gson gson;
    private _OptimizedJsonReader optimizedJsonReader;
    private _OptimizedJsonWriter optimizedJsonWriter;

    public OptimizedCalculateLoanResponseTypeAdapter(Gson gson, _OptimizedJsonReader optimizedJsonReader, _OptimizedJsonWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    public void write(JsonWriter writer, Object object) throws IOException {
        // Null is passed to writer.nullValue() because calling toJson on null would throw
        // NullPointerException.
        if (object == null) {
            writer.nullValue();
        } else {
            ((CalculateLoanResponse)object).toJson(this.gson, writer, this.optimizedJsonWriter);
        }

    }

    public Object read(JsonReader reader) throws IOException {
        // A JSON null is consumed with nextNull and mapped to a null result, which leaves the
        // stream positioned after it. Any other token must start an object, which fromJson opens.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            CalculateLoanResponse object = new CalculateLoanResponse();
            object.fromJson(this.gson, reader, this.optimizedJsonReader);
            return object;
        }
    }
}
