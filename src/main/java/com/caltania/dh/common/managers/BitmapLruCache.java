/*
 * Volley image cache backed by an LRU map from URL to bitmap, bounded by an approximate total size
 * in kilobytes.
 */
package com.caltania.dh.common.managers;

import android.graphics.Bitmap;

public final class BitmapLruCache extends androidx.collection.LruCache<String, Bitmap> implements com.android.volley.toolbox.ImageLoader.ImageCache {

    private BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public BitmapLruCache() {
        // The capacity is one eighth of the maximum heap in kilobytes. A 256 MB heap gives 262144
        // / 8 = 32768 KB.
        this((int)(Runtime.getRuntime().maxMemory() / 1024L) / 8);
    }

    // Size of a cached bitmap in kilobytes
    @Override
    protected final int sizeOf(String key, Bitmap bitmap) {
        // A 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 400 * 100 / 1024 = 39 KB.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
