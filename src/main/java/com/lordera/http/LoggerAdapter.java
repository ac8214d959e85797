/*
 * Sends each LoggingInterceptor line to a java.util.logging Logger at INFO level, named "http"
 * unless another name is given.
 */
package com.lordera.http;

import com.lordera.http.logging.LoggingInterceptor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerAdapter implements LoggingInterceptor.Logger2 {

    Logger logger;

    public LoggerAdapter() {
        this("http");
    }

    public LoggerAdapter(String name) {
        logger = Logger.getLogger(name);
    }

    @Override
    public void log(String msg) {
        logger.log(Level.INFO, msg);
    }
}
