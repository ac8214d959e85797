package com.lordera.http;

import java.util.HashMap;
import java.util.Map;

/**
 * The parsed reply of one request. Callers read it under several names (data, body, resp,
 * response, result), all the same object. Extras carry values a callback works out on the worker
 * thread (handleInChildThread) over to onSuccess.
 */
public class HttpResponse2<T> {
    public T data;
    public T body;
    public T resp;
    public T response;
    public T result;

    private final Map<String, Object> extras = new HashMap<>();

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
