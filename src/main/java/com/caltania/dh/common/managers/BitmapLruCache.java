package com.caltania.dh.common.managers;

import android.graphics.Bitmap;

public final class BitmapLruCache extends androidx.b.e implements com.android.volley.a.k.a_2 {

    private BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public BitmapLruCache() {
        // The budget is one eighth of max memory in kilobytes. A 256 MiB heap gives 262144 / 8 =
        // 32768 KB.
        this((int)(Runtime.getRuntime().maxMemory() / 1024L) / 8);
    }

    // Size of a cached bitmap in kilobytes
    @Override
    public final int b(Object value) {
        Bitmap bitmap = (Bitmap) value;
        // Kilobytes, to match the budget. A 100×100 bitmap with 400 row bytes gives 40000 / 1024 =
        // 39.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

}
