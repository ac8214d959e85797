/*
 * Holds the mutable settings an HTTP client is built from, as public fields with 15-second
 * timeouts and an empty interceptor list by default. A shared instance comes from getInstance,
 * while separately built instances can be merged into it with copyFrom; init or a constructor
 * supplies the Context.
 */
package com.lordera.http.config;

import android.content.Context;

import com.lordera.http.error2.RequestInterceptor;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;
import okhttp3.Interceptor;

/**
 * Settings OkHttpManager builds its clients from (timeouts in milliseconds), and the interceptor
 * that adds the common params to every request (requestInterceptor). One shared instance.
 */
public class HttpClientConfig {
    /**
     * Created when the class loads, so getInstance never returns null; it has no Context until
     * init is called.
     */
    private static final HttpClientConfig INSTANCE = new HttpClientConfig();

    private Context context;
    public String clientName = "http";
    public long connectTimeout = 15000;
    public long readTimeout = 15000;
    public long writeTimeout = 15000;
    public boolean debug;
    public Dns dns;
    public Interceptor interceptor;
    public List<Interceptor> interceptors = new ArrayList<>();
    public SSLSocketFactory sslSocketFactory;
    public X509TrustManager trustManager;
    public RequestInterceptor requestInterceptor;

    public static HttpClientConfig getInstance() {
        return INSTANCE;
    }

    public HttpClientConfig() {
    }

    public HttpClientConfig(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Takes every setting of the given config into this one.
     */
    public void copyFrom(HttpClientConfig config) {
        // A source without a Context leaves this one's Context in place; every other field is
        // overwritten, nulls included.
        if (config.context != null) {
            context = config.context;
        }
        clientName = config.clientName;
        connectTimeout = config.connectTimeout;
        readTimeout = config.readTimeout;
        writeTimeout = config.writeTimeout;
        debug = config.debug;
        dns = config.dns;
        interceptor = config.interceptor;
        // The list itself is shared, not copied, so interceptors added to either config afterwards
        // show up in both.
        interceptors = config.interceptors;
        sslSocketFactory = config.sslSocketFactory;
        trustManager = config.trustManager;
        requestInterceptor = config.requestInterceptor;
    }
}
