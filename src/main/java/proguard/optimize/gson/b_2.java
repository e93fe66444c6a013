package proguard.optimize.gson;

import java.io.IOException;

/**
 * Single method taking a com.google.gson.stream.JsonReader and returning an int.
 */
public interface b_2 {
    int a(com.google.gson.stream.JsonReader in) throws IOException;
}
