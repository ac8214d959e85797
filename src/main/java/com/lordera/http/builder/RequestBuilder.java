package com.lordera.http.builder;

import com.lordera.http.config.HeaderMap;
import com.lordera.http.config.RequestParams;

/**
 * T is the concrete subclass, so chained setters keep returning that subclass type.
 */
public abstract class RequestBuilder<T extends RequestBuilder> {

    protected String url;

    protected Object body;

    /**
     * Subclass constructors fill this with an empty RequestParams.
     */
    protected RequestParams config;

    protected HeaderMap options;

    public T setUrl(String url) {
        this.url = url;
        return (T) this;//泛型的子类
    }

    public T setBody(Object module) {
        this.body = module;
        return (T) this;
    }

    public T setOptions(HeaderMap options) {
        this.options = options;
        return (T) this;
    }
}
