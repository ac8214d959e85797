package com.lordera.http.builder;

import com.lordera.http.AsyncRequest;
import com.lordera.http.call.OkHttpCall;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.config.RequestParams;

public class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {

    public PostRequestBuilder() {
        // config is always null here, so a fresh RequestParams is always created.
        if (config == null) {
            config = new RequestParams();
        }
    }

    public AsyncRequest execute() {
        // Params stay out of the url; OkHttpCall encodes them as a form or multipart body.
        return new OkHttpCall(url, body, RequestMethod.POST.getValue(), config, options).toResponse();
    }

    public PostRequestBuilder setConfig(RequestParams config) {
        this.config = config;
        return this;
    }
}
