package proguard.optimize.gson;

import java.io.IOException;

/**
 * The parameter type below is com.google.gson.stream.JsonWriter.
 */
public interface d {

    void a(com.google.gson.stream.JsonWriter writer, int value) throws IOException;
}
