package com.lordera.http.config;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The text params and the files of one request, each in the order they were added; adding a key
 * again replaces its value.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public RequestParams addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestParams addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public File getFile(String key) {
        return files.get(key);
    }

    public Set<String> getParamKeys() {
        return params.keySet();
    }

    public Set<String> getFileKeys() {
        return files.keySet();
    }

    public boolean hasFiles() {
        return !files.isEmpty();
    }

    /**
     * True when there are neither text params nor files.
     */
    public boolean isEmpty() {
        return params.isEmpty() && files.isEmpty();
    }
}
