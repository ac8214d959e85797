/*
 * Operations a webview screen exposes so shared web code can reach its layout, title bar, WebView
 * and progress bar, and report back-navigation and load errors.
 */
package com.mitera.bradelia.module.webview;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mitera.bradelia.views.AppTitleView;

/*
webview容器和webview外部交互使用的公共接口
 */
public interface WebViewContainer {

    LinearLayout getParentView();

    void initContentView();

    AppTitleView getTitleView();

    WebView getWebView();

    ProgressBar getProgressBar();

    void refreshBackStatus();

    void onWebviewLoadingError();
}
