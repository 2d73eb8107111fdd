package com.ralberex.zgw.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for Volley's ImageLoader. All instances share one LruCache of an eighth of the
 * heap, counted in bytes.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Must be bytes to match the capacity above.
                    return value.getByteCount();
                }
            };

    @Override
    public Bitmap getBitmap(String url) {
        // The key is the one ImageLoader builds for a request.
        return CACHE.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        CACHE.put(url, bitmap);
    }
}
