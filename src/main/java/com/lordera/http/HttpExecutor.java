/*
 * Entry point for sending requests: execute picks a builder by the request's concrete type, builds
 * an AsyncRequest, queues it with the request's raw response callback, then calls start on the
 * request. downloadFile does the same for file tasks on the download client. Both depend on
 * HttpClientConfig being set up through init before the first client is built.
 */
package com.lordera.http;

import android.content.Context;

import com.lordera.http.builder.GetRequestBuilder;
import com.lordera.http.builder.PostRequestBuilder;
import com.lordera.http.config.HttpClientConfig;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.config.RequestParams;
import com.lordera.http.error.ErrorReason;
import com.lordera.http.request.AltRequest;
import com.lordera.http.request.BaseRequest;
import com.lordera.http.request.BaseResponse;
import com.lordera.http.request.BatchRequest;
import com.lordera.http.request.DefaultRequest;
import com.lordera.http.request.RequestTask;

/**
 * 1.对外请求入口；
 * 2.统一配置客户端；
 */

public class HttpExecutor {

    /**
     * With a null config the shared config is set up from the context. Otherwise only
     * copyFrom is called with the given config, and the context goes unused.
     */
    public static void init(Context context, HttpClientConfig config) {
        if (config == null) {
            HttpClientConfig.getInstance().init(context);
        } else {
            HttpClientConfig.getInstance().copyFrom(config);
        }
    }

    /**
     * 发起请求
     */
    public static <T extends BaseResponse> void execute(BaseRequest<T> request) {
        // DefaultRequest honours its method; a method other than GET or POST queues nothing, but
        // start below still runs.
        if (request instanceof DefaultRequest) {
            DefaultRequest taskRequest = (DefaultRequest)request;
            String url = taskRequest.getUrl();
            RequestParams params = taskRequest.getParams();
            if (taskRequest.getMethod() == RequestMethod.GET) {
                new GetRequestBuilder().setUrl(url).setParams(params).setTag(taskRequest.getTag())
                        .setHeaders(request.getHeaders()).build()
                        .enqueue(taskRequest.getRawResponseCallback());
            } else if (taskRequest.getMethod() == RequestMethod.POST) {
                new PostRequestBuilder().setUrl(url).setParams(params).setHeaders(request.getHeaders())
                        .setTag(taskRequest.getTag()).build()
                        .enqueue(taskRequest.getRawResponseCallback());
            }
        } else if (request instanceof BatchRequest) {
            // Batch requests are always sent as GET with their batch parameters in the query.
            BatchRequest taskRequest = (BatchRequest)request;
            String url = taskRequest.getUrl();
            RequestParams batchParams = taskRequest.getBatchParams();
            new GetRequestBuilder().setHeaders(request.getHeaders()).setUrl(url).setParams(batchParams)
                    .setTag(taskRequest.getTag()).build()
                    .enqueue(taskRequest.getRawResponseCallback());
        } else if (request instanceof AltRequest) {
            // AltRequest goes out as a POST, but on the download client via enqueueDownload.
            AltRequest taskRequest = (AltRequest)request;
            String url = taskRequest.getUrl();
            RequestParams params = taskRequest.getParams();
            new PostRequestBuilder().setHeaders(request.getHeaders()).setUrl(url).setParams(params)
                    .setTag(taskRequest.getTag()).build()
                    .enqueueDownload(taskRequest.getRawResponseCallback());
        }

        // start runs right after queueing, so the network call may already be in flight on
        // OkHttp's dispatcher threads when it executes.
        request.start();
    }

    /**
     * 文件下载
     */
    public static void downloadFile(RequestTask requestTask) {
        // A null or invalid task is dropped without notifying any callback.
        if (requestTask == null || !requestTask.isValid()) {
            return;
        }
        try {
            new GetRequestBuilder().setHeaders(requestTask.getHeaders())
                    .setUrl(requestTask.getUrl()).setTag(requestTask.getTag())
                    .build().enqueueDownload(requestTask.buildCallback());
        } catch (Exception e) {
            // Only errors thrown while building or queuing land here, reported to the task's
            // callback as code -99 with a fixed message; nothing is reported when that callback is
            // null.
            if (requestTask.getCallback() != null) {
                requestTask.getCallback().onFial(requestTask.getUrl(), new ErrorReason(-99, "文件下载失败，请稍后重试", e));
            }
        }
    }
}
