/*
 * Standard request base; cancelRequest scans the default OkHttpManager client, whereas AltRequest
 * uses the download client, for calls tagged with this request's tag.
 */
package com.lordera.http.request;

import com.lordera.http.OkHttpManager;
import com.lordera.http.callback.ResponseCallback;

public abstract class DefaultRequest<T> extends BaseRequest {

    public DefaultRequest() {
    }

    public DefaultRequest(ResponseCallback cb) {
        super(cb);
    }

    @Override
    public void cancelRequest() {
        cancel(OkHttpManager.getInstance().getClient());
    }
}
