package proguard.optimize.gson;

/**
 * The parameter type below is com.google.gson.stream.c_2, not the class of the same simple name in
 * this package.
 */
public interface d {

    void a(com.google.gson.stream.c_2 writer, int value);
}
