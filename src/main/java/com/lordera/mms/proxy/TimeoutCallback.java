package com.lordera.mms.proxy;

/**
 * Result of one message handed to the MMS service: delivered, or failed (error or timeout).
 */
public interface TimeoutCallback {

    void onSuccess();

    void onFailure();
}
