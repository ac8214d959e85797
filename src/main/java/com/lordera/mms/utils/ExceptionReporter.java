/*
 * Sends exception reports off the caller's thread. report() posts a message to a handler on the
 * report looper, carrying the submit time split across arg1 and arg2. The handler drops messages
 * older than 2 seconds, then probes connectivity by fetching a fixed page and checking its first
 * eight bytes. Only after that does it pass the exception to ExceptionUtils.report. When a
 * callback was supplied, it also logs public IP details at debug level and runs the callback on
 * the handler thread.
 */
package com.lordera.mms.utils;

import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ExceptionReporter extends ThreadManager.SafeHandler {
    private static ExceptionReporter sInstance = new ExceptionReporter();
    /**
     * Starts true and is cleared by markNetworkChecked; this class never sets it back.
     */
    private static boolean sNetworkAvailable = true;

    /**
     * Message payload pairing the exception with an optional callback.
     */
    private static class PendingReport {
        public TWLException exception;
        public Runnable callback;

        public PendingReport(TWLException exception, Runnable callback) {
            this.exception = exception;
            this.callback = callback;
        }
    }

    private ExceptionReporter() {
        super(ThreadManager.getReportLooper());
    }

    public void report(TWLException exception) {
        report(exception, (Runnable) null);
    }

    public void report(TWLException exception, Runnable callback) {
        long current = System.currentTimeMillis();
        Message msg = obtainMessage(1); // 1: report an exception
        // arg1 takes the low 32 bits of the time and arg2 the high 32 bits, because Message only
        // offers int fields.
        msg.arg1 = (int) (0xFFFFFFFF & current);
        msg.arg2 = (int) ((0xFFFFFFFFL & (current >> 32)));
        msg.obj = new PendingReport(exception, callback);
        msg.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // Masking arg1 with 0xFFFFFFFFL stops its sign from filling the high half. For example,
        // arg1 = -1 and arg2 = 1 rebuild 0x1FFFFFFFF.
        long start = msg.arg1 & 0xFFFFFFFFL;
        start |= ((long) msg.arg2) << 32;
        long current = System.currentTimeMillis();
        // A message that waited more than 2000 ms in the queue is discarded without being
        // reported.
        if (current - start > 2000) {
            MMSLogger.logError("ExceptionReporter", "postCatchedException timeout : current = [%d], submit = [%d]", current, start);
            return;
        }

        switch (msg.what) {
            case 1:
                if (isCarrierReachable()) {
                    /* carrier network available */
                    if (System.currentTimeMillis() - current < 2000) {
                        PendingReport pending = (PendingReport) msg.obj;
                        ExceptionUtils.report(pending.exception);
                        if (pending.callback != null) {
                            // The IP lookup happens only when a callback is present, and its
                            // result is only logged.
                            String info = fetchIpInfo();
                            if (info != null) {
                                MMSLogger.logDebug("ExceptionReporter", "ipInfo = [%s]", info);
                            }
                            markNetworkChecked();
                            pending.callback.run();
                        }
                    } else {
                        MMSLogger.logError("ExceptionReporter", "postCatchedException timeout2 : current = [%d], start = [%d]", System.currentTimeMillis(), current);
                    }
                } else {
                    MMSLogger.logError("ExceptionReporter", "No network");
                }
                break;
        }
    }

    public static ExceptionReporter getInstance() {
        return sInstance;
    }
    public static boolean isCarrierReachable() {
        boolean carrierAvailable = false;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = openGetConnection("http://3gimg.qq.com/ping.html");
            conn.connect();
            byte[] content = new byte[8];
            in = conn.getInputStream();
            int off = 0;
            int n;
            // Reads until 8 bytes are filled or the stream ends. A shorter body leaves zero chars
            // in the tail, so the comparison fails.
            while (off < content.length && (n = in.read(content, off, content.length - off)) != -1) {
                off += n;
            }
            // Decoded with the platform default charset. Any exception on the way leaves the
            // result false.
            String m = new String(content);
            if ("Poduct3G".equals(m)) {
                carrierAvailable = true;
            }
        } catch (Exception e) {
            /* ignore it */
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    /* ignore it */
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return carrierAvailable;
    }

    private static String fetchIpInfo() {
        String org = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
        String info = null;
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            conn = openGetConnection(org);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0");
            int code = conn.getResponseCode();
            if (code == 200) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                JSONObject json = new JSONObject(sb.toString());
                // A missing code or data field throws JSONException, which is caught and leaves
                // info null.
                String retCode = json.getString("code");
                if (retCode.equals("0")) {
                    JSONObject jsonData = json.getJSONObject("data");
                    sb = new StringBuilder(26);
                    // Builds "<ip> <city><isp>": a space follows the ip, but city and isp are
                    // joined directly.
                    sb.append(jsonData.getString("ip")).append(" ");
                    sb.append(jsonData.getString("city")).append(jsonData.getString("isp"));
                    info = sb.toString();
                }
                else {
                    info = null;
                }
            }
            else {
                info = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return info;
    }

    private static HttpURLConnection openGetConnection(String org) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(org).openConnection();
        // Only a 60 s read timeout is set. Redirects are not followed and caches are bypassed, so
        // each request goes to the network.
        conn.setDoOutput(false);
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(false);
        conn.setReadTimeout(60000);
        return conn;
    }
    private static void markNetworkChecked() {
        try {
            if (sNetworkAvailable) {
                sNetworkAvailable = false;
            }
        } catch (Throwable e) {
            MMSLogger.logException("ExceptionReporter", e, "checkNetwork");
        }
    }

}
