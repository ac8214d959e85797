package com.lordera.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared Gson instances: the plain one, and one that also writes null fields.
 */
public class GsonHolder {
    private static final Gson GSON = new Gson();
    private static final Gson GSON_SERIALIZE_NULLS = new GsonBuilder().serializeNulls().create();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson getGsonSerializeNulls() {
        return GSON_SERIALIZE_NULLS;
    }
}
