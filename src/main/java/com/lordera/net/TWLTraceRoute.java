/*
 * Runs the system ping through a sh process to judge whether a host is reachable. getPingInfo
 * checks the host string, runs ping via execPing and parses the output with PingInfo.build;
 * isCanuse and waitNetUnblocked build on it. Once sh cannot be started, the static gIsPingNoFind
 * flag is set and every later ping is skipped for the rest of the process. traceRoute only
 * forwards to NetUtils.
 */
package com.lordera.net;

import android.os.SystemClock;
import android.util.Log;

import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.mms.utils.ReusableBuilders;
import com.lordera.mms.utils.TWLException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class TWLTraceRoute {
    private static final String TAG = "TWLTraceRoute";
    private static final TWLTraceRoute gTWLTraceRoute = new TWLTraceRoute();

    /**
     * Set only when exec returns no process; never cleared here, and checked by getPingInfo and
     * waitNetUnblocked.
     */
    private static boolean gIsPingNoFind = false;

    // 只允许主机名/IP 中的字符，避免拼接到 shell 命令时被注入
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9._:%][A-Za-z0-9._:%\\-]*");

    public static final String COMMAND_SH = "sh";
    public static final String COMMAND_LINE_END = "\n";
    public static final String COMMAND_EXIT = "exit\n";

    private TWLTraceRoute() {}

    public static TWLTraceRoute getTWLTraceRoute() {
        return gTWLTraceRoute;
    }

    private static void close(Closeable closer) {
        if (closer != null) {
            try {
                closer.close();
            } catch (Exception tr) {
                tr.printStackTrace();
            }
        }
    }

    /**
     * 执行命令并且输出结果
     */
    private String execPing(String ipAddress) {
        String result = "";
        Process process = null;
        DataOutputStream dos = null;
        BufferedReader reader = null;
        StringBuilder builder = ReusableBuilders.obtainBuilder();
        try {
            // Writes the command and then exit to a fresh sh, waits for it to finish, and only
            // then reads its standard output, joining lines with \n; standard error is not read.
            // On an IOException or interrupt, the text gathered so far, possibly empty, is
            // returned.
            process = Runtime.getRuntime().exec(COMMAND_SH);
            if (process != null) {
                dos = new DataOutputStream(process.getOutputStream());
                // 执行命令
                dos.write(ipAddress.getBytes());
                dos.writeBytes(COMMAND_LINE_END);
                dos.flush();
                // 提交命令
                dos.writeBytes(COMMAND_EXIT);
                dos.flush();
                // 等待命令结束
                process.waitFor();

                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                     builder.append(line).append(COMMAND_LINE_END);
                }
            } else {
                ExceptionUtils.report(new TWLException(21005, new Exception("exec ping return null")));
                gIsPingNoFind = true;
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            close(dos);
            close(reader);
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result = builder.toString();
        }
        return result;
    }

    public void traceRoute(final String host, final int hop) {
        try {
            NetUtils.execTraceroute(host, hop);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * 判断网络是否可用
     */
    public boolean isCanuse(String ip) {
        PingInfo info = getPingInfo(ip);
        MMSLogger.logDebug(TAG, "isCanuse() called with: ip = [%s]", info);
        // A null result, from a bad host, a parse failure or a missing ping, counts as usable.
        // Only 100% loss returns false; 50% gives true.
        return  (info == null || info.loss < 100);
    }

    /**
     * 每 5 秒 ping 一次，直到无丢包或超时
     */
    public boolean waitNetUnblocked(final String host, long timeout) {
        boolean result = true;
        long start = SystemClock.elapsedRealtime();
        // Returns true only when a ping shows 0% loss; timeout, interrupt or a missing ping end it
        // with false.
        while (true) {
            PingInfo info = getPingInfo(host);
            if (info != null) {
                MMSLogger.logDebug(TAG, "PingInfo is [%s]", info);
                if (info.loss == 0) {
                    break;
                }
            } else {
                MMSLogger.logInfo(TAG, "PingInfo is null");
            }
            // Checked after each ping and before the sleep, so the total wait can pass timeout by
            // up to one ping's duration.
            if (SystemClock.elapsedRealtime() - start >= timeout) {
                result = false;
                break;
            }
            try {
                // Rounds are therefore 5 seconds plus the ping's own time apart.
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                result = false;
                break;
            }

            if (gIsPingNoFind) {
                result = false;
                break;
            }
        }
        return result;
    }

    public PingInfo getPingInfo(String ip) {
        PingInfo info = null;
        try {
            if (gIsPingNoFind) {
                MMSLogger.logError(TAG, "getPacketLossSize: Ping no find.");
            } else if (ip != null && HOST_PATTERN.matcher(ip).matches()) {
                // -c 2 -i 1 -w 8 means two probes one second apart, giving up after 8 seconds.
                String pingLog = execPing(String.format("ping -c 2 -i 1 -w 8  %s", ip));
                if (pingLog.length() > 0) {
                    info = PingInfo.build(pingLog);
                    if (info != null && info.loss == 0) {
                        Log.d(TAG, pingLog);
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return info;
    }
}
