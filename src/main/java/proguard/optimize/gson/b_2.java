package proguard.optimize.gson;

/**
 * Single method taking a com.google.gson.stream.a_2 and returning an int.
 */
public interface b_2 {
    int a(com.google.gson.stream.a_2 in);
}
