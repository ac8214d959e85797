package com.lordera.permission;

import android.content.Context;

/**
 * Picks the SafeChannel of the device.
 */
public abstract class BaseFactory {
    protected Context context;

    public BaseFactory(Context context) {
        this.context = context;
    }

    public abstract SafeChannel createChannel();
}
