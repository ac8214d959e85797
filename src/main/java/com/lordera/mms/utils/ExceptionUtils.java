/*
 * Rate-limits MQTT exception reports per reason code and forwards the ones that pass, plus plain
 * message tags, to a poster installed with setPoster. Until a poster is set, reports are logged as
 * errors and messages are dropped.
 */
package com.lordera.mms.utils;

import android.util.SparseIntArray;

import org.eclipse.paho.client.mqttv3.MqttException;

public class ExceptionUtils {
    private static ExceptionPoster sPoster;
    /**
     * Occurrence count per reason code, guarded by the class lock. SparseIntArray keeps keys
     * sorted, so trimming removes the lowest code.
     */
    private static SparseIntArray sErrorCounts = new SparseIntArray();

    public static interface ExceptionPoster {
        /**
         * post message
         */
        public void postMessage(String msg);
        /**
         * trigger report a exception
         */
        public void postException(Throwable t, boolean force);
    }

    public static void setPoster(ExceptionPoster poster) {
        sPoster = poster;
    }

    public static void report(MqttException e) {
        report(e, false);
    }

    public static void report(MqttException e, boolean force) {
        if (e == null) {
            return;
        }

        boolean post = true;
        if (e instanceof MqttException) {
            synchronized (ExceptionUtils.class) {
                int count = sErrorCounts.get(e.getReasonCode());
                // Posts on the 1st, 51st, 101st and later occurrences of each code: count 0
                // passes, while counts 1 to 49 do not.
                post = ((count % 50) == 0);
                sErrorCounts.put(e.getReasonCode(), ++count);
                trimCounts();
            }
        }

        if (post) {
            // log the exception
            MMSLogger.logException("ExceptionUtils", e, "");
            if (sPoster != null) {
                sPoster.postException(e, force);
            } else {
                MMSLogger.logError("ExceptionUtils", "sPostExecption  == null");
            }
        }
    }

    /**
     * post message
     */
    public static void postMessage(String msg) {
        if (sPoster != null) {
            sPoster.postMessage(msg);
        }
    }

    private static final int MAX_EXCEPTION_DETAILS = 50;

    private static void trimCounts() {
        if (sErrorCounts.size() > MAX_EXCEPTION_DETAILS) {
            // Keeps at most 50 codes. Adding a 51st drops the lowest code's count, so that code
            // posts again when it next occurs.
            sErrorCounts.removeAt(0);
        }
    }
}
