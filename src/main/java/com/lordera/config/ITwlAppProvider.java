package com.lordera.config;

/**
 * What the application hands to LBase.init: a key/value log sink, the request time threshold and
 * whether the alternative host is used.
 */
public interface ITwlAppProvider {
    void removeValue(String key, String value);

    int getTaskCount();

    boolean isEnabled();
}
