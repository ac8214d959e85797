/*
 * Callback contract for typed requests: OkHttpCallback calls parseResponse, then dealResponse with
 * the result or dealFail with an ErrorReason, and posts onLoginError to the main thread.
 */
package com.lordera.http.callback;

import com.lordera.http.HttpResponse2;
import com.lordera.http.error.AbsRequestException;
import com.lordera.http.error.ErrorReason;

import java.io.IOException;

import okhttp3.Response;

public abstract class ResponseCallback<T> {

    /**
     * Set by BaseRequest.getRawResponseCallback to the request's URL just before the OkHttp
     * callback is built.
     */
    private String url;

    public void onStart() {
    }
    /**
     * 该回调处于子线程中
     */
    public void handleInChildThread(HttpResponse2<T> response) {
    }

    public abstract HttpResponse2<T> parseResponse(Response response) throws IOException, AbsRequestException;

    public abstract void dealResponse(HttpResponse2<T> response);

    public abstract void onSuccess(HttpResponse2<T> response);

    public abstract void onFailed(ErrorReason errorReason);

    /**
     * err 异常回调
     */
    public abstract void dealFail(ErrorReason errorReason);

    public abstract void onComplete();

    public void onLoginError() {

    }

    /**
     * 当前回调的Url
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String mURL) {
        this.url = mURL;
    }

}
