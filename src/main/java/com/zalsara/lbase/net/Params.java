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

    public void put(String key, String value) {
        map.put(key, value);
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
