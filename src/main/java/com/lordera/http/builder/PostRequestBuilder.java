/*
 * Collects a POST request's url, tag, headers and params through chained setters and turns them
 * into an AsyncRequest via OkHttpCall, which sends the params as the request body.
 */
package com.lordera.http.builder;

import com.lordera.http.AsyncRequest;
import com.lordera.http.call.OkHttpCall;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.config.RequestParams;

public class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {

    public PostRequestBuilder() {
        // params is always null here, so a fresh RequestParams is always created.
        if (params == null) {
            params = new RequestParams();
        }
    }

    public AsyncRequest build() {
        return new OkHttpCall(url, tag, RequestMethod.POST.getValue(), params, headers).toAsyncRequest();
    }

    /**
     * Replaces the default empty params wholesale rather than merging into them.
     */
    public PostRequestBuilder setParams(RequestParams params) {
        this.params = params;
        return this;
    }
}
