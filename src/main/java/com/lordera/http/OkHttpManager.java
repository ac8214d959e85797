/*
 * Lazily creates one manager and two OkHttpClient instances, a general client and a download
 * client, each with double-checked locking on volatile static fields. Both are built by
 * buildClient from the same HttpClientConfig, so they get identical settings, and the config is
 * read only at first build; later config changes do not reach clients already created.
 */
package com.lordera.http;

import com.lordera.http.chuck.ChuckInterceptor;
import com.lordera.http.config.HttpClientConfig;
import com.lordera.http.logging.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpManager {

    private volatile static OkHttpManager instance;
    private static volatile OkHttpClient client;
    private static volatile OkHttpClient downloadClient;

    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    private OkHttpManager() {
    }

    public OkHttpClient getClient() {
        if (client == null) {
            // Both clients lock on HttpExecutor.class, so their first builds are serialized
            // against each other.
            synchronized (HttpExecutor.class) {
                if (client == null) {
                    client = buildClient();
                }
            }
        }
        return client;
    }

    public OkHttpClient getDownloadClient() {
        if (downloadClient == null) {
            synchronized (HttpExecutor.class) {
                if (downloadClient == null) {
                    downloadClient = buildClient();
                }
            }
        }
        return downloadClient;
    }

    private static OkHttpClient buildClient() {
        HttpClientConfig clientConfig = HttpClientConfig.getInstance();
        if (clientConfig == null) {
            // Guards against getInstance returning null before any client is built.
            throw new NullPointerException("You must initialize HttpConfig first.");
        }

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Custom TLS applies only when both the socket factory and trust manager are set;
        // otherwise OkHttp's defaults stay.
        if (null != clientConfig.sslSocketFactory && null != clientConfig.trustManager) {
            builder.sslSocketFactory(clientConfig.sslSocketFactory, clientConfig.trustManager);
        }

        builder.connectTimeout(clientConfig.connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(clientConfig.readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(clientConfig.writeTimeout, TimeUnit.MILLISECONDS);

        // client log
        if (clientConfig.debug) {
            // In debug mode ChuckInterceptor is added first, followed by the configured
            // interceptor or, without one, a LoggingInterceptor; outside debug only the configured
            // interceptor is added, and OkHttp runs application interceptors in the order added.
            builder.addInterceptor(new ChuckInterceptor(clientConfig.getContext()));
            if (null != clientConfig.interceptor) {
                builder.addInterceptor(clientConfig.interceptor);
            } else {
                builder.addInterceptor(new LoggingInterceptor(new LoggerAdapter(clientConfig.clientName)));
            }
        } else {
            if (null != clientConfig.interceptor) {
                builder.addInterceptor(clientConfig.interceptor);
            }
        }

        if (null != clientConfig.dns) {
            builder.dns(clientConfig.dns);
        }

        // Extra interceptors are appended after the ones above, so they run later in the chain.
        if (clientConfig.interceptors != null) {
            for (Interceptor interceptor : clientConfig.interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        return builder.build();
    }
}
