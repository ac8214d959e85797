package com.lordera.http.builder;

import com.lordera.http.AsyncRequest;
import com.lordera.http.HttpUtils;
import com.lordera.http.call.OkHttpCall;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.config.RequestParams;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {

    public GetRequestBuilder() {
        // config is always null here, so a fresh RequestParams is always created.
        if (config == null) {
            config = new RequestParams();
        }
    }

    public GetRequestBuilder setConfig(RequestParams config) {
        this.config = config;
        return this;
    }

    public AsyncRequest execute() {
        // For GET the params go into the query string, and url itself is replaced.
        if (!config.isEmpty()) {
            url = HttpUtils.appendParams(url, config);
        }

        // config is still passed on, but OkHttpCall builds a body only for POST.
        return new OkHttpCall(url, body, RequestMethod.GET.getValue(), config, options).toResponse();
    }
}
