/*
 * Counts connection failures and turns the count into a reconnect delay; resetFailures starts the
 * backoff over.
 */
package com.lordera.mms.service.alarm;

import com.lordera.mms.service.AppStatus;
import com.lordera.mms.utils.MMSLogger;

class ReconnectHelper {
    private int failures = 0;

    public ReconnectHelper() {

    }

    public void resetFailures() {
        failures = 0;
    }

    public void recordFailure() {
        ++failures;
    }

    /**
     * @return 重连延迟：前台基数4秒，否则10秒，每失败3次翻倍，最多32倍；失败超过10次时为20分钟
     */
    public long getDelay() {
        long delayTime;
        if (failures > 10) {
            delayTime = (long) 600000 * 2;
        } else {
            // Example: 7 failures in the foreground give power 2, so 4000 × 4 = 16000 ms; 10
            // failures in the background give 10000 × 8 = 80000 ms; 11 or more give 1200000 ms.
            int power = failures / 3;
            if (power > 5) power = 5;
            long delay = AppStatus.isRecentlyForeground() ? 4000 : 10000;
            delayTime = delay * (1 << power);
        }
        MMSLogger.logDebug("ReconnectHelper","delay time = [%d]", delayTime);
        return delayTime;
    }
}
