package com.mitera.bradelia.module.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * What the page's chrome client reports to the screen that shows it: the title, the loading
 * progress and the page's requests for a file.
 */
public interface WebViewEvents {

    void initTitle(String title);

    void setProgress(int progress);

    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);
}
