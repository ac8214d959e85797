/*
 * Contract for a keyed bitmap store that can put a bitmap, look one up by key and empty itself.
 */
package com.mitera.bradelia.module.photoselect.interfaces;

import android.graphics.Bitmap;

public interface ImageCache {
    void putBitmap(String key, Bitmap bitmap);

    Bitmap getBitmap(String key);

    void clear();
}
