package com.lordera.mms.proxy;

import android.content.Context;

import com.lordera.mms.IMMService;

/**
 * How the proxy reaches the MMS service: bound in its own process, or in this one.
 */
abstract class ServiceStrategy {

    interface ServiceCallback {

        void onServiceConnected2(IMMService service);

        void onServiceDisconnected2(IMMService service, boolean deathRecipient);
    }

    protected Context context;
    protected ServiceCallback callback;

    ServiceStrategy(Context context, ServiceCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * @return true when the service was connected before this returned
     */
    public abstract boolean bind();

    public abstract void unbind();

    public abstract void clearCallback();
}
