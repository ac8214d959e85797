package com.mitera.bradelia.module.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lordera.config.SpiderConfig;
import com.lordera.moudle.video.VideoManager;
import com.techwolf.lib.tlog.TLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What a page of the service may ask of the app, as window.bradelia in the page's script: start a
 * video call with another account (the video module logs in with the page's account and token and
 * opens the call), and close the page. It is also the video module's SpiderConfig.
 */
public class WebViewJsBridge implements SpiderConfig {
    public static final String NAME = "bradelia";

    private final Activity activity;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public WebViewJsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void startVideoCall(final String account, final String token, final String targetAccount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoManager manager = VideoManager.getInstance();
                if (manager.init(activity.getApplicationContext(), WebViewJsBridge.this)) {
                    manager.notifyReady();
                    manager.login2(account, token, targetAccount);
                }
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void log(String key, String value) {
        TLog.info(key, "%s", value);
    }

    @Override
    public void setThreadCount(int count) {
        executor.shutdown();
        executor = Executors.newFixedThreadPool(Math.max(1, count));
    }
}
