package proguard.optimize.gson;

import java.io.IOException;

/**
 * Single method taking a com.google.gson.stream.JsonReader and returning an int.
 */
public interface _OptimizedJsonReader {
    int nextFieldIndex(com.google.gson.stream.JsonReader in) throws IOException;
}
