/*
 * Passes WebView chrome events to a WebViewEvents host: the page title, the loading progress and
 * file-chooser requests. Most callbacks do nothing when host is null.
 */
package com.mitera.bradelia.module.webview;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalsara.lbase.util.LText;

public class WebViewChromeClient extends WebChromeClient {

    private WebViewEvents host;

    WebViewChromeClient(WebViewEvents host) {
        this.host = host;
    }


    // 页面标题
    @Override
    public void onReceivedTitle(WebView view, String title) {
        // An empty title becomes a single space, so the host always receives some text.
        if (LText.empty(title)) title = " ";
        if (host != null) host.initTitle(title);
    }

    // 页面加载进度
    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (host != null) host.setProgress(progress);
        // The host is updated before the default progress handling runs.
        super.onProgressChanged(view, progress);
    }


    /**
     * Forwards with a null capture value, sharing the three-argument path on the host.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        host.openFileChooser(uploadMsg, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (host != null) host.openFileChooser(uploadMsg, acceptType, capture);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {

        // Returning false when there is no host tells the WebView that this client will not
        // deliver a file result.
        return host != null && host.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

}
