package com.lordera.mms.proxy;

import com.lordera.mms.MMSMessage;
import com.lordera.mms.common.SequenceIds;

/**
 * Queues payloads for the MMS service; the callback hears whether each one was delivered.
 */
public class SendProxy {

    /**
     * Attempts, with reconnects between them, for a message that may be retried.
     */
    private static final byte RETRIES = 3;

    private static final SendProxy INSTANCE = new SendProxy();

    public static SendProxy getInstance() {
        return INSTANCE;
    }

    /**
     * @param retry whether the service may reconnect and try again until it is delivered
     */
    public void send(byte[] bytes, TimeoutCallback callback, boolean retry) {
        if (bytes == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        MMSMessage message = SequenceIds.createMessage(bytes, callback);
        if (retry) {
            message.setFlags(RETRIES);
        }
        MqttManager.getInstance().send(message);
    }
}
