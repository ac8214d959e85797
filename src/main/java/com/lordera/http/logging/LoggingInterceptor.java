/*
 * Wraps each call in a pair of log lines sent through the given Logger2: one before it goes out,
 * and one after with the status and elapsed time, or a failure line instead.
 */
package com.lordera.http.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, and the reply's status and time taken, to a Logger2.
 */
public class LoggingInterceptor implements Interceptor {
    private final Logger2 logger;

    public LoggingInterceptor(Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.log("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // Converts nanoseconds to whole milliseconds, truncating: 250,400,000 ns gives 250.
        long ms = (System.nanoTime() - start) / 1000000L;
        logger.log("<-- " + response.code() + " " + response.request().url() + " (" + ms + "ms)");
        return response;
    }

    public interface Logger2 {
        void log(String msg);
    }
}
