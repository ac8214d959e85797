package com.lordera.http.builder;

import com.lordera.http.AsyncRequest;
import com.lordera.http.HttpUtils;
import com.lordera.http.call.OkHttpCall;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.config.RequestParams;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {

    public GetRequestBuilder() {
        // params is always null here, so a fresh RequestParams is always created.
        if (params == null) {
            params = new RequestParams();
        }
    }

    public GetRequestBuilder setParams(RequestParams params) {
        this.params = params;
        return this;
    }

    public AsyncRequest build() {
        // For GET the params go into the query string, and url itself is replaced.
        if (!params.isEmpty()) {
            url = HttpUtils.appendParams(url, params);
        }

        // params is still passed on, but OkHttpCall builds a body only for POST.
        return new OkHttpCall(url, tag, RequestMethod.GET.getValue(), params, headers).toAsyncRequest();
    }
}
