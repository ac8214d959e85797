/*
 * Batch request that has only a fixed batch key. Its URL and method are null, so the request is
 * told apart by the key alone.
 */
package net.bradelia.base;

import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.request.BatchRequest;

public class BaseBatchApiRequest<T> extends BatchRequest<T> {
    public BaseBatchApiRequest(ResponseCallback<T> callback) {
        super(callback);
    }

    @Override
    public String getBatchRequestKey() {
        return "batch_method_feed";
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public RequestMethod getMethod() {
        return null;
    }
}
