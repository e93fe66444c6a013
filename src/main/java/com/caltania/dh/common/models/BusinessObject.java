package com.caltania.dh.common.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * Base of the server's business records. It holds no field of its own that the app reads, so a
 * field index its subclasses don't know is skipped, and nothing is added on writing.
 */
public class BusinessObject {

    protected void fromJsonFieldBusinessObject(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
        reader.skipValue();
    }

    protected void toJsonBodyBusinessObject(Gson gson, JsonWriter writer, _OptimizedJsonWriter nameWriter) throws java.io.IOException {
    }
}
