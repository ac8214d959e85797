/*
 * Memory cache of bitmaps built on Android's LruCache and bounded by bytes rather than by entry
 * count.
 */
package com.mitera.bradelia.module.photoselect.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.mitera.bradelia.module.photoselect.interfaces.ImageCache;

public class LruBitmapCache implements ImageCache {
    private LruCache<String, Bitmap> lruCache;

    public LruBitmapCache() {
        // maxMemory is in bytes, so the limit is one eighth of the heap ceiling; for example, a
        // 256 MB heap gives a 32 MB cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(String key, Bitmap value) {
                // Counts bytes the same way the limit does, as row bytes times height; a 100×100
                // ARGB_8888 bitmap is 400 × 100 = 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (bitmap != null) {
            // Null bitmaps are ignored, and an existing entry is kept rather than replaced; this
            // lookup also marks it most recently used.
            if (getBitmap(key) == null) {
                lruCache.put(key, bitmap);
            }
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        return lruCache.get(key);
    }

    @Override
    public void clear() {
        lruCache.evictAll();
    }
}
