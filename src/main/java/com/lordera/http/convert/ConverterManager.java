/*
 * Shares one Gson, fetched from GsonHolder once when this class loads; getConverter returns that
 * same instance every time.
 */
package com.lordera.http.convert;

import com.google.gson.Gson;
import com.lordera.util.GsonHolder;

/**
 * The JSON converter that replies are parsed with.
 */
public class ConverterManager {
    private static final ConverterManager INSTANCE = new ConverterManager();
    private Gson converter = GsonHolder.getGson();

    public static ConverterManager getInstance() {
        return INSTANCE;
    }

    public Gson getConverter() {
        return converter;
    }
}
