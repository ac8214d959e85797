/*
 * Counts send results, receives and losses in two separate sets, one for HTTP and one for TCP,
 * choosing the set by whether IpManager's current attempt uses HTTP. IpManager reads the TCP set
 * through isTcpUnreliable when deciding whether to switch to HTTP, and logs both sets. The first
 * HTTP send seen under foregroundSeen also raises a one-time statistics report.
 */
package com.lordera.mms.service.alarm;

import com.lordera.mms.service.AppStatus;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.mms.utils.ReusableBuilders;
import com.lordera.mms.utils.TWLException;

public class MessageStatistics {
    private static MessageStatistics tcpStats = new MessageStatistics();
    private static MessageStatistics httpStats = new MessageStatistics();
    /**
     * Static and never set back to true here, so the report fires at most once per process;
     * resetAll leaves it alone.
     */
    private static boolean firstWarning = true;
    /**
     * Counters stop at Short.MAX_VALUE instead of wrapping to negative values.
     */
    private short success = 0;
    private short fail = 0;
    private short lost = 0;
    private short receive = 0;

    private MessageStatistics() {
    }

    private void reset() {
        success = 0;
        fail = 0;
        lost = 0;
        receive = 0;
    }

    private void incSuccess() {
        if (success < Short.MAX_VALUE) success++;
    }

    private void incFail() {
        if (fail < Short.MAX_VALUE) fail++;
    }

    private void incLost() {
        if (lost < Short.MAX_VALUE) lost++;
    }

    private void incReceive() {
        if (receive < Short.MAX_VALUE) receive++;
    }

    @Override
    public String toString() {
        StringBuilder sb = ReusableBuilders.obtainBuilder();
        sb.append("MessageStatistics{");
        sb.append("mSuccess=").append(success);
        sb.append(", mFail=").append(fail);
        sb.append(", mLost=").append(lost);
        sb.append(", mReceive=").append(receive);
        sb.append('}');
        return sb.toString();
    }

    public static void resetAll() {
        httpStats.reset();
        tcpStats.reset();
    }

    private static MessageStatistics currentStats() {
        return IpManager.getInstance().isUsingHttp() ? httpStats : tcpStats;
    }


    public static void onSendResult(boolean reuslt) {
        // With AppStatus.enabled set, results are not counted and only the one-time report can
        // fire, for either result.
        if (AppStatus.enabled) {
            if ( firstWarning && IpManager.getInstance().isUsingHttp() && AppStatus.foregroundSeen) {
                firstWarning = false;
                ExceptionUtils.report(new TWLException(21007, new Exception("Net = mobile, Send Message reuslt = [" + reuslt + "] based on Http, Only for Statistics!")));
            }
        } else {
            if (reuslt) {
                currentStats().incSuccess();
            } else {
                currentStats().incFail();
            }
            // Without AppStatus.enabled, the one-time report fires only for a successful HTTP
            // send.
            if (firstWarning && IpManager.getInstance().isUsingHttp() && AppStatus.foregroundSeen && reuslt) {
                firstWarning = false;
                ExceptionUtils.report(new TWLException(21007, new Exception("Net = Wi-FI,Send Message reuslt = [true] based on Http, Only for Statistics!")));
            }
        }
    }

    public static void onReceive() {
        currentStats().incReceive();
    }

    public static void onLost() {
        currentStats().incLost();
    }

    public static void logStats() {
        MMSLogger.logInfo("MessageStatistics","httpInfo = [%s]", httpStats.toString());
        MMSLogger.logInfo("MessageStatistics","tcpInfo = [%s]", tcpStats.toString());
    }


    /**
     * 判断Tcp连接是否不可靠：成功次数不超过2次，或失败次数超过2次
     *
     * @return 不可靠时返回true
     */
    public static boolean isTcpUnreliable() {
        // Example: success 5 and fail 3 gives true because fail is above 2; success 3 and fail 0
        // gives false; fresh counters give true.
        return tcpStats.success <= 2 || tcpStats.fail > 2;
    }
}
