package proguard.optimize.gson;

/**
 * Marks a dedicated (optimized) TypeAdapter, as opposed to Gson's reflective one.
 */
public interface _OptimizedTypeAdapter {
}
