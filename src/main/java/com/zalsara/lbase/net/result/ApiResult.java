package com.zalsara.lbase.net.result;

import java.util.HashMap;
import java.util.Map;

/**
 * The parsed reply of the old request stack: the server's code and message, and the values the
 * parser stored under numbered slots (a slot may be left out).
 */
public class ApiResult {
    public ApiMessage message;

    private final Map<Integer, Object> values = new HashMap<>();

    /**
     * True when there is no message or its code is 0.
     */
    public boolean isNotError() {
        return message == null || message.code == 0;
    }

    public void add(int index, Object value) {
        values.put(index, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int index) {
        return (T) values.get(index);
    }

    public String getString(int index) {
        Object value = values.get(index);
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBoolean(int index) {
        Object value = values.get(index);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    public int getInt(int index) {
        Object value = values.get(index);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(int index) {
        Object value = values.get(index);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public int size() {
        return values.size();
    }
}
