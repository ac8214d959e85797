/*
 * Holds an OkHttpCall that builds the Request, and queues it on one of the two shared clients from
 * OkHttpManager, keeping the last request and call in fields.
 */
package com.lordera.http;

import com.lordera.http.call.OkHttpCall;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AsyncRequest {

    private OkHttpCall requestFactory;
    private Request request;
    private Call call;

    public AsyncRequest(OkHttpCall factory) {
        requestFactory = factory;
    }

    private Request buildRequest() {
        return requestFactory.buildRequest();
    }

    /**
     * 普通请求回调
     */
    void enqueue(final Callback callback) {
        final OkHttpClient c = OkHttpManager.getInstance().getClient();
        // The request is rebuilt on each enqueue and a fresh Call made, since an OkHttp Call runs
        // only once.
        request = buildRequest();
        call = c.newCall(request);
        call.enqueue(callback);
    }

    /**
     * 文件下载请求回调
     */
    void enqueueDownload(final Callback callback) {
        final OkHttpClient c = OkHttpManager.getInstance().getDownloadClient();
        request = buildRequest();
        call = c.newCall(request);
        call.enqueue(callback);
    }
}
