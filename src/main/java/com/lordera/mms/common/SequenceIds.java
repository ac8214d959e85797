/*
 * Hands out short message ids from one shared counter that starts at a random value below 8888,
 * grows by one per message and wraps back to 1.
 */
package com.lordera.mms.common;

import com.lordera.mms.MMSMessage;
import com.lordera.mms.proxy.TimeoutCallback;

import java.util.Random;

/**
 * Desc: 消息Id的生成逻辑
 */
public class SequenceIds {

    private static volatile short nextSeq = (short) new Random().nextInt(8888);

    private synchronized static short nextId() {
        final short toUse = nextSeq++;
        // Example: the call returning 32766 leaves nextSeq at 32767, which is reset to 1, so after
        // the first wrap ids run from 1 to 32766.
        if (nextSeq >= Short.MAX_VALUE) {
            nextSeq = 1;
        }
        return toUse;
    }

    public static MMSMessage createMessage(byte[] buffer, TimeoutCallback cb) {
        return new MMSMessage((short) nextId(), buffer, cb);
    }

    public static MMSMessage createMessage(byte[] buffer) {
        return createMessage(buffer, null);
    }

}
