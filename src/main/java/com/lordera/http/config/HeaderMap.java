package com.lordera.http.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The headers of one request, in the order they were put.
 */
public class HeaderMap {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HeaderMap put(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public String get(String key) {
        return headers.get(key);
    }

    public Set<String> keys() {
        return headers.keySet();
    }

    public boolean isEmpty() {
        return headers.isEmpty();
    }
}
