package com.lordera.mms.proxy;

/**
 * Receives the payload of each message that arrives over the connection.
 */
public interface ResultCallback {

    void onReceive(byte[] bytes);
}
