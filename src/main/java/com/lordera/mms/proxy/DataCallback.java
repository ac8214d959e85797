package com.lordera.mms.proxy;

/**
 * Connection events of the MMS service, as the main process sees them.
 */
public interface DataCallback {

    /**
     * Bytes published right after each connect, or null.
     */
    byte[] getPayload();

    void onConnectSuccess();

    void onConnectFailed();

    void onConnecting();

    /**
     * @param cause 1 when the server refused the credentials, 0 otherwise
     */
    void onConnectionLost(int cause);
}
