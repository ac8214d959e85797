package com.lordera.mms.proxy;

/**
 * Told whether the service delivered a message, by the message's id.
 */
public interface ConnectCallback {

    void onDelivered(int msgId, boolean success);
}
