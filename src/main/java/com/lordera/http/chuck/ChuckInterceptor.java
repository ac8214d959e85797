package com.lordera.http.chuck;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug builds' HTTP inspector: records each call (method, URL, status, size) to the Android log
 * under the tag "Chuck".
 */
public class ChuckInterceptor implements Interceptor {
    private static final String TAG = "Chuck";

    public ChuckInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        long size = response.body() != null ? response.body().contentLength() : -1;
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code() + " (" + size + " bytes)");
        return response;
    }
}
