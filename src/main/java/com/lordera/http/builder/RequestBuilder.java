/*
 * Shared fluent state for request builders; each setter stores one field and returns this cast to
 * T so that calls chain on the concrete subclass type.
 */
package com.lordera.http.builder;

import com.lordera.http.config.HeaderMap;
import com.lordera.http.config.RequestParams;

public abstract class RequestBuilder<T extends RequestBuilder> {

    protected String url;

    protected Object tag;

    protected RequestParams params;

    protected HeaderMap headers;

    public T setUrl(String url) {
        this.url = url;
        return (T) this;//泛型的子类
    }

    public T setTag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T setHeaders(HeaderMap headers) {
        this.headers = headers;
        return (T) this;
    }
}
