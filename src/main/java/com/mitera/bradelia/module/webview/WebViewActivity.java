/*
 * Hosts a web page in a WebView and routes what the page does back into the app. onCreate builds
 * the views through initContentView, then loads the URL from the intent; with no URL, it only
 * shows the failure title. Links go through SchemeRouter, and title and progress arrive through
 * the WebViewEvents object that is given to the chrome client. A page's file request waits in
 * filePathCallback until onActivityResult answers it. The back key and the title's back button
 * step through the page history before leaving, and finish() may send refreshF3DataAction.
 */
package com.mitera.bradelia.module.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.util.LText;

/**
 * Shows a web page of the service: "DATA_URL" is the page. Links in the app's own scheme go to
 * SchemeRouter; with "com.mitera.bradelia.IS_REFRESH_F3" the "me" tab reloads its data when the
 * page closes. The page's script reaches the app through WebViewJsBridge.
 */
public class WebViewActivity extends BaseActivity implements WebViewContainer {
    public static final String DATA_URL = "DATA_URL";
    public static final String IS_REFRESH_F3 = "com.mitera.bradelia.IS_REFRESH_F3";
    /**
     * Request code that ties onActivityResult back to the chooser started in onShowFileChooser.
     */
    private static final int REQ_FILE_CHOOSER = 301;

    private LinearLayout parentView;
    private AppTitleView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * The page's pending file request. It is set while the chooser is open and cleared once
     * answered, so an answer reaches it at most once.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        String url = getIntent().getStringExtra(DATA_URL);
        // Without a URL nothing is loaded; the progress bar is hidden and the title reads as a
        // failed load.
        if (LText.empty(url)) {
            onWebviewLoadingError();
            return;
        }
        webView.loadUrl(SchemeRouter.ensureHttp(url));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_web_view);
        parentView = (LinearLayout) findViewById(R.id.ll_web_parent);
        titleView = (AppTitleView) findViewById(R.id.title_view);
        progressBar = (ProgressBar) findViewById(R.id.pb_web_progress);
        webView = (WebView) findViewById(R.id.web_view);
        titleView.setBackClickListener();
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page's script and for the bridge added below; DOM storage
        // is enabled for the page as well.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The page's script sees WebViewJsBridge under WebViewJsBridge.NAME. The bridge gets this
        // activity so that closePage can finish it.
        webView.addJavascriptInterface(new WebViewJsBridge(this), WebViewJsBridge.NAME);
        // The events field is declared below, but field initialisers run at construction, before
        // onCreate, so it is already set here.
        webView.setWebChromeClient(new WebViewChromeClient(events));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SchemeRouter router = new SchemeRouter(WebViewActivity.this, url);
                // Returning false lets the WebView load a plain web link itself. Any other link is
                // handed to the router's dispatch, and returning true stops the WebView from
                // navigating to it.
                if (router.isWebAction()) {
                    return false;
                }
                router.dispatch();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page re-binds the title's back button to onBackPressed, so from
                // then on the button steps back through the page history first.
                refreshBackStatus();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the bar and replaces the title, whatever page was loading.
                onWebviewLoadingError();
            }
        });
    }

    @Override
    public LinearLayout getParentView() {
        return parentView;
    }

    @Override
    public AppTitleView getTitleView() {
        return titleView;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void refreshBackStatus() {
        titleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onWebviewLoadingError() {
        progressBar.setVisibility(View.GONE);
        titleView.setTitle(getString(R.string.web_page_load_failed));
    }

    /** The page's title, progress and file requests (Activity's own setProgress is final). */
    private final WebViewEvents events = new WebViewEvents() {
        @Override
        public void initTitle(String title) {
            titleView.setTitle(title);
        }

        @Override
        public void setProgress(int progress) {
            progressBar.setProgress(progress);
            // The bar is shown while loading and hidden at 100 or more: 40 shows it, 100 hides it.
            progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Only the newer chooser below is offered: this older request gets no file.
            uploadMsg.onReceiveValue(null);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                         WebChromeClient.FileChooserParams params) {
            // Kept for onActivityResult. Returning true tells the WebView that the request will be
            // answered later.
            filePathCallback = callback;
            startActivityForResult(params.createIntent(), REQ_FILE_CHOOSER);
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result with no pending request, go only to the superclass.
        if (requestCode == REQ_FILE_CHOOSER && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared after answering, so a later result cannot reach a callback that was already
            // answered.
            filePathCallback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back in the page history while there is any; otherwise the
        // normal key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no page history left, the screen is closed through ActivityNavigator.
            ActivityNavigator.finishActivity(this);
        }
    }

    @Override
    public void finish() {
        // Checked on every call to finish, including the one made by the script's closePage, and
        // sent only when the intent asked for it.
        if (getIntent().getBooleanExtra(IS_REFRESH_F3, false)) {
            sendBroadcast(new Intent(AppConstants.refreshF3DataAction));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
