/*
 * Turns the url, tag, method name, params and headers handed over by a request builder into an
 * OkHttp Request. The constructor stores the fields, then fills a Request.Builder with url, tag,
 * headers and cache control; buildRequest later adds a POST body or marks the request GET, and
 * toAsyncRequest wraps this call for the caller.
 */
package com.lordera.http.call;

import android.text.TextUtils;

import com.lordera.http.AsyncRequest;
import com.lordera.http.HttpUtils;
import com.lordera.http.config.HeaderMap;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.config.RequestParams;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * @描述: 网络请求调用执行
 */

public class OkHttpCall {

    private Request.Builder builder;
    private String url;
    private Object tag;
    private String method;
    private RequestParams params;
    private HeaderMap headers;

    public OkHttpCall(String url, Object tag, String method, RequestParams params, HeaderMap headers) {
        this.url = url;
        this.tag = tag;
        this.method = method;
        this.params = params;
        this.headers = headers;
        // Must follow the field assignments, since the builder reads url, tag and headers from
        // them.
        initRequestBuilder();
    }

    /**
     * Built once in the constructor, so url, tag, headers and cache control are fixed before
     * buildRequest picks the method.
     */
    private void initRequestBuilder() {
        builder = new Request.Builder()
                .url(url)
                .tag(tag)
                .headers(buildHeaders())
                .cacheControl(buildCacheControl());
    }

    private Headers buildHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null && !headers.isEmpty()) {
            // Blank keys are skipped, and any entry that Headers.Builder.add rejects, such as one
            // with a null value, is dropped instead of failing the whole request.
            for (String key : headers.keys()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                try {
                    String value = headers.get(key);
                    headerBuilder.add(key, value);
                } catch (Exception e) {
                    // 忽略无法添加的请求头
                }
            }
        }
        return headerBuilder.build();
    }

    private CacheControl buildCacheControl() {
        // An empty builder, so the request carries no cache directives of its own.
        return new CacheControl
                .Builder()
                .build();
    }

    public AsyncRequest toAsyncRequest() {
        return new AsyncRequest(this);
    }


    public Request buildRequest() {
        Request result;
        // Any method string other than the POST value falls through to GET.
        if (method.equals(RequestMethod.POST.getValue())) {

            RequestBody body;
            // Params with files go out as a multipart body; plain key-value params go out as a
            // form body.
            if (params.hasFiles()) {
                body = HttpUtils.toMultipartBody(params).build();
            } else {
                body = HttpUtils.toFormBody(params).build();
            }
            result = builder.post(body).build();
        } else {
            result = builder.get().build();
        }
        return result;
    }
}
