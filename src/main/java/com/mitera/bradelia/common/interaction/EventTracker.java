/*
 * Receiver for tracking callbacks: a start signal, event reports and exposure records with timing.
 */
package com.mitera.bradelia.common.interaction;

public interface EventTracker {

    void onStart();

    void onReport(int eventType, long subEventId, long timeMillis, int count, String content);

    void onExposure(long eventId, int position, long timeMillis, long duration, int count);
}
