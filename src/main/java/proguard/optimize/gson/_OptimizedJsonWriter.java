package proguard.optimize.gson;

import java.io.IOException;

/**
 * The parameter type below is com.google.gson.stream.JsonWriter.
 */
public interface _OptimizedJsonWriter {

    void name(com.google.gson.stream.JsonWriter writer, int fieldIndex) throws IOException;
}
