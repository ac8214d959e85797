package com.lordera.http.config;

/**
 * HTTP methods the library sends; getValue is the method name OkHttpCall compares.
 */
public enum RequestMethod {
    GET("GET"),
    POST("POST");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
