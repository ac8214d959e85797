/*
 * Computes the heartbeat interval from a given ping value, probing above 270000 ms after repeated
 * successes and pulling back to the last interval that succeeded when a probe fails.
 * nextPingInterval sets lastDetailTime for the coming ping, onPingStart checks when pings start,
 * and onPingResult records the outcome against lastDetailTime. Once timeoutDetected is set no
 * method here clears it, and it pins long intervals to 270000 ms.
 */
package com.lordera.mms.service.alarm;

import android.os.SystemClock;

import com.lordera.mms.service.AppStatus;
import com.lordera.mms.utils.MMSLogger;

class PingHelper {
    private long lastPingTime;
    private boolean timeoutDetected = false;
    private short successCount = 0;
    private long preDetailTime = 0;
    private long lastDetailTime = 0;
    private long lastSuccessDetailTime = -1;
    private long lastFailedDetailTime = -1;
    private int failCount = 0;
    /**
     * Counts ping starts near a 5-minute multiple; only resetStrikes clears it.
     */
    private byte strikeCount = 0;

    public PingHelper() {
    }

    public void resetStrikes() {
        successCount = 0;
        strikeCount = 0;
    }

    /**
     * Leaves timeoutDetected, strikeCount and lastPingTime as they are.
     */
    private void clearState() {
        successCount = 0;
        lastDetailTime = 0;
        preDetailTime = 0;
        lastSuccessDetailTime = -1;
        lastFailedDetailTime = -1;
        failCount = 0;
    }

    /**
     * 心跳间隔不少于4分30秒时，若心跳开始时间第3次落在5分钟整点前后10秒内，标记为超时模式
     */
    void onPingStart() {
        if (!timeoutDetected) {
            if (lastDetailTime >= 270000) {
                try {
                    long now = SystemClock.elapsedRealtime();
                    // Measured from lastPingTime, set when nextPingInterval scheduled the ping.
                    // Example: 305000 leaves 5000 and 295000 is 5000 short of 300000, both
                    // strikes; 280000 is 20000 away and is not. The strike counter only moves when
                    // the time test passes.
                    long since = now - lastPingTime;
                    if ((since % 300000 <= 10000 || 300000 - since % 300000 <= 10000) && ++strikeCount >= 3) {
                        timeoutDetected = true;
                    }
                } catch (Throwable e) {
                    MMSLogger.logException("PingHelper",e, "onPingStart");
                }
            }
        }
    }

    public void onPingResult(boolean code) {
        if (code) {
            if (lastDetailTime >= 270000L) { //4分30秒
                // Any success at 270000 or more counts, but preDetailTime is kept as the success
                // interval only when strictly above.
                successCount++;
                if (lastDetailTime > 270000L) {
                    MMSLogger.logDebug("PingHelper","mLastSuccessDetailTime = [%d], mLastDetailTime = [%d], mPreDetailTime = [%d]", lastSuccessDetailTime, lastDetailTime, preDetailTime);
                    lastSuccessDetailTime = preDetailTime;
                }
            }
        } else {
            if (lastDetailTime > 270000L) {
                MMSLogger.logDebug("PingHelper","mLastSuccessDetailTime = [%d], mLastDetailTime = [%d], mLastFailedDetailTime = [%d]", lastSuccessDetailTime, lastDetailTime, lastFailedDetailTime);
                lastFailedDetailTime = preDetailTime;
                // The count is compared before it is incremented, so the fifth failure above
                // 270000 (count 4) clears lastSuccessDetailTime; successes do not reset the count.
                if (failCount++ > 3) { //重置lastSuccessDetailTime
                    lastSuccessDetailTime = 0;
                    failCount = 0;
                }
            }
        }
    }

    public void reset() {
        clearState();
    }

    public long nextPingInterval(long ping) {
        long interval = 60000;
        preDetailTime = lastDetailTime;
        // Recently in the foreground with ping above 60000, the interval is a fixed 60000 and
        // lastPingTime is left unchanged.
        if (AppStatus.isRecentlyForeground() && ping > interval) {
            lastDetailTime = interval;
        } else {
            lastPingTime = SystemClock.elapsedRealtime();
            if (ping >= 270000) {// > 4分30秒 时间比较长，需要幅度更小,至少不能比 mLastFailedDetailTime 大。
                if (successCount < 3 || timeoutDetected) {
                    interval = 270000L;
                } else {
                    // Example: successCount 5 and ping 400000 give 270000 + 40000 + 20000 =
                    // 330000, capped at ping. It is then raised to lastSuccessDetailTime when
                    // below it, pulled back to lastSuccessDetailTime or 270000 when at or above a
                    // positive lastFailedDetailTime, and set to lastSuccessDetailTime when it
                    // equals ping.
                    interval = 270000 + (successCount - 3) * 20000 + 20000;
                    if (interval >= ping) {
                        interval = ping;
                    }
                    if (interval < lastSuccessDetailTime) {
                        interval = lastSuccessDetailTime;
                    } else if (interval >= lastFailedDetailTime && lastFailedDetailTime > 0) {
                        if (lastSuccessDetailTime > 0) {
                            interval = lastSuccessDetailTime;
                        } else {
                            interval = 270000L;
                        }
                    } else if (interval == ping) {
                        interval = lastSuccessDetailTime;
                    }
                }
            } else {
                // Example: ping 120000 gives 90000; ping 50000 gives 20000, which the floor below
                // raises to 30000.
                interval = ping - 30000;
            }
            if (interval < 30000L) {
                interval = 30000L;
            }
            lastDetailTime = interval;
        }
        return interval;
    }

    public int getPingMode() {
        // Mode 3 only with a detected timeout and an interval under 270000, otherwise 2.
        return lastDetailTime < 270000 && timeoutDetected ? 3 : 2;
    }
}
