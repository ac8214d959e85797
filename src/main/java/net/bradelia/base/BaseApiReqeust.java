/*
 * Base for API requests that sends a User-Agent header from VersionUtils. Subclasses supply the
 * URL, method and exposed fields.
 */
package net.bradelia.base;

import com.mitera.bradelia.utils.VersionUtils;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.HeaderMap;
import com.lordera.http.request.DefaultRequest;

/**
 * 适用于api请求 公共部分添加 UA客户识别
 */
public abstract class BaseApiReqeust<T> extends DefaultRequest<T> {
    public BaseApiReqeust() {
        super();
    }

    public BaseApiReqeust(ResponseCallback<T> callback) {
        super(callback);
    }

    @Override
    public HeaderMap getHeaders() {
        // A new map is built on each call and holds only this header.
        final HeaderMap headerMap = new HeaderMap();
        headerMap.put("User-Agent", VersionUtils.getUserAgent());
        return headerMap;
    }
}
