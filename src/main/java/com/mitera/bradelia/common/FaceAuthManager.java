/*
 * Starts face verification with two third-party SDKs and reports each outcome as an integer code
 * through AuthResultListener. startRpVerify maps the RPSDK audit to 1 for a pass or 0 otherwise
 * and posts that code to the main thread. startZmCertification forwards the SDK's error code
 * unchanged. postFaceIdAuth sends a plain-text POST to a fixed endpoint and returns the response
 * body, or null. RefreshAuditResultCallback is a listener that passes the code and its stored
 * identifiers to an AliFaceAuditHandler on the main thread.
 */
package com.mitera.bradelia.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.security.rp.RPSDK;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.webview.AliFaceAuditHandler;
import com.zmxy.ZMCertification;
import com.zmxy.ZMCertificationListener;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FaceAuthManager {

    public interface AuthResultListener {
        /**
         * The meaning of code depends on the caller: 1 or 0 from startRpVerify, or the SDK error
         * code from startZmCertification.
         */
        void onresult(int code);
    }

    private static FaceAuthManager INSTANCE = new FaceAuthManager();

    private FaceAuthManager() {

    }

    public static FaceAuthManager getInstance() {
        return INSTANCE;
    }

    public void startRpVerify(Context context, String token, final AuthResultListener listener) {

        // RPSDK is initialized with the application context on every call, before the flow is
        // started with the token and the caller's context.
        RPSDK.initialize(App.getAppContext());
        RPSDK.start(token, context, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit) {
                // Any audit value other than AUDIT_PASS is reported as 0.
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                    // Posting to the main handler lets the listener update the UI no matter which
                    // thread the SDK calls back on.
                    App.get().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onresult(1);
                            }
                        }
                    });
                } else {
                    App.get().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onresult(0);
                            }
                        }
                    });
                }
            }
        });
    }

    public void startZmCertification(Activity activity, String certifyId, String certifyUrl, final AuthResultListener listener) {
        // The listener is set on the SDK's shared instance, so a later call replaces it. It is
        // invoked directly, without posting to the main thread, and isPass and isCanceled are not
        // passed on.
        ZMCertification.getInstance().setZMCertificationListener(new ZMCertificationListener() {
            @Override
            public void onFinish(boolean isPass, boolean isCanceled, int errorCode) {
                listener.onresult(errorCode);
            }
        });
        ZMCertification.getInstance().startCertification(activity, certifyId, certifyUrl, null);
    }

    public String postFaceIdAuth(String data) {
        HttpURLConnection conn = null;
        try {
            String url = "https://api.faceid.com/faceid/v1/sdk/authm";
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            // The 5-second connect and read timeouts limit how long the caller blocks. The method
            // does blocking network I/O, and Android rejects that on the main thread, so call it
            // from a worker thread.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "text/plain");
            BufferedOutputStream fout = new BufferedOutputStream(conn.getOutputStream());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] payload = data.getBytes();
            fout.write(payload);
            fout.close();

            BufferedReader rsp = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;

            // readLine strips line breaks, so a multi-line response comes back joined with no
            // separators.
            while ((line = rsp.readLine()) != null) {
                builder.append(line);
            }
            rsp.close();
            conn.disconnect();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This point is reached only after an exception. The error header is read to log a reason,
        // and null is returned in every case.
        if (conn != null) {
            String err = conn.getHeaderField("X-Megvii-Err");
            conn.disconnect();
            if (null == err) {
                Log.e("TAG", "network failed");
                return null;
            }
            if (err.equals("13")) {
                Log.e("TAG", "bundleid not exist");
            } else if (err.equals("15")) {
                Log.e("TAG", "bundleid expired");
            }
        }
        return null;
    }

    public static class RefreshAuditResultCallback implements FaceAuthManager.AuthResultListener {
        /**
         * These fields are stored at construction and passed unchanged, together with the code, to
         * refreshAliFaceAuditResult.
         */
        AliFaceAuditHandler target;
        String userId;
        String certifyId;
        String certifyToken;

        public RefreshAuditResultCallback(AliFaceAuditHandler target, String userId, String certifyId, String certifyToken) {
            this.target = target;
            this.userId = userId;
            this.certifyId = certifyId;
            this.certifyToken = certifyToken;
        }

        @Override
        public void onresult(final int code) {
            // The handler call is posted to the main thread even when onresult is already called
            // from there.
            App.get().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.refreshAliFaceAuditResult(userId, code, certifyId, certifyToken);
                    }
                }
            });
        }

    }


}
