package com.zalsara.lbase.net;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Params of the old request stack: text pairs in insertion order, and files (ParamsConverter
 * hands both on to RequestParams).
 */
public class Params {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private final LinkedList<F> fList = new LinkedList<>();

    /** A null value is sent as an empty one, as getParams writes it. */
    public void put(String key, String value) {
        map.put(key, value == null ? "" : value);
    }

    public boolean hasParams() {
        return !map.isEmpty();
    }

    /**
     * The text pairs as a URL query, names and values URL-encoded: "a=1&b=x%20y".
     */
    public String getParams() {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(android.net.Uri.encode(entry.getKey())).append('=')
                    .append(android.net.Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }

    public LinkedHashMap<String, String> getMap() {
        return map;
    }

    public LinkedList<F> getFList() {
        return fList;
    }

    /**
     * One file param.
     */
    public static class F {
        public String name;
        public File file;

        public F(String name, File file) {
            this.name = name;
            this.file = file;
        }
    }
}
