/*
 * Request base whose cancelRequest cancels tagged calls on the OkHttpManager download client
 * rather than the default client.
 */
package com.lordera.http.request;

import com.lordera.http.OkHttpManager;
import com.lordera.http.callback.ResponseCallback;

public abstract class AltRequest<T> extends BaseRequest {

    public AltRequest(ResponseCallback cb) {
        super(cb);
    }

    @Override
    public void cancelRequest() {
        cancel(OkHttpManager.getInstance().getDownloadClient());
    }

}
