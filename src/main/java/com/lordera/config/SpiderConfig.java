package com.lordera.config;

import java.util.concurrent.ExecutorService;

/**
 * What the app hands to the report and video modules: the executor their background work runs
 * on, a key/value log sink, and the worker thread count.
 */
public interface SpiderConfig {
    ExecutorService getExecutor();

    void log(String key, String value);

    void setThreadCount(int count);
}
