/*
 * Stand-in for Zhima Credit's identity check SDK com.zmxy.ZMCertification (not served by any
 * registry). The identity service is not rebuilt: every certification ends "not verified"
 * (not passed, not cancelled, code 0), on the main thread.
 */
package com.zmxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ZMCertification {
    private static final ZMCertification INSTANCE = new ZMCertification();
    private ZMCertificationListener listener;

    public static ZMCertification getInstance() {
        return INSTANCE;
    }

    public void setZMCertificationListener(ZMCertificationListener listener) {
        this.listener = listener;
    }

    public void startCertification(Activity activity, String certifyId, String certifyUrl, Object extra) {
        final ZMCertificationListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onFinish(false, false, 0);
            }
        });
    }
}
