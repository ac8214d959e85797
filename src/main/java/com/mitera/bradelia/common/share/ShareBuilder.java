/*
 * Collects share content through chained setters, several of which are aliases of one another.
 * Each share call builds a fresh ShareHelper.Builder from the current title, description, SMS
 * title, URL and listener, so values changed between calls apply to the next share. The static
 * helpers work without any builder: they join share ids into a comma-separated extra, report
 * finished shares to the server with a callback that discards the answer, and launch a WeChat mini
 * program.
 */
package com.mitera.bradelia.common.share;

import android.app.Activity;
import android.content.Context;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.config.WxConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.bradelia.api.GeekShareCallbackRequest;
import net.bradelia.api.ShareCallbackRequest;
import net.bradelia.api.ShareCallbackResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * Shares a job or a resume page to WeChat, WeChat moments or SMS (the share panel calls it as a
 * ShareAction). The content goes out through ShareHelper; the extra says what is shared
 * (job, friend, expectation, type, secret user). A successful share is reported to the server.
 */
public class ShareBuilder implements ShareAction {
    /**
     * The activity is fixed at creation; every other field is optional and stays null until its
     * setter runs.
     */
    private final Activity activity;
    private String extra;
    private String title;
    private String desc;
    private String smsTitle;
    private String url;
    private ShareListener listener;

    private ShareBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * with and of are the same entry point; the constructor is private, so every builder starts
     * here.
     */
    public static ShareBuilder with(Activity activity) {
        return new ShareBuilder(activity);
    }

    public static ShareBuilder of(Activity activity) {
        return with(activity);
    }

    /**
     * Joins the five ids in a fixed order with commas; for example, ("12", "34", "56", "1", "78")
     * gives "12,34,56,1,78". A null part appears as the text "null", and the parts must contain no
     * commas for the string to split back into the same five fields.
     */
    public static String createExtra(String jobId, String friendId, String expectId, String type, String secretUserId) {
        return jobId + "," + friendId + "," + expectId + "," + type + "," + secretUserId;
    }

    /**
     * buildExtra and buildSourceId both return exactly what createExtra returns.
     */
    public static String buildExtra(String jobId, String friendId, String expectId, String type, String secretUserId) {
        return createExtra(jobId, friendId, expectId, type, secretUserId);
    }

    public static String buildSourceId(String jobId, String friendId, String expectId, String type, String secretUserId) {
        return createExtra(jobId, friendId, expectId, type, secretUserId);
    }

    public ShareBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * The source id and the extra are one field under two names.
     */
    public ShareBuilder setSourceId(String sourceId) {
        return setExtra(sourceId);
    }

    public String getExtra() {
        return extra;
    }

    public ShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareBuilder setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    /**
     * The content is the description. In the same way, setSummary sets the SMS title, setTargetUrl
     * the URL and setShareListener the listener.
     */
    public ShareBuilder setContent(String content) {
        return setDesc(content);
    }

    public ShareBuilder setSmsTitle(String smsTitle) {
        this.smsTitle = smsTitle;
        return this;
    }

    public ShareBuilder setSummary(String summary) {
        return setSmsTitle(summary);
    }

    public ShareBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareBuilder setTargetUrl(String targetUrl) {
        return setUrl(targetUrl);
    }

    public ShareBuilder setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareBuilder setShareListener(ShareListener listener) {
        return setListener(listener);
    }

    /**
     * build only returns the same builder, so calling it changes nothing.
     */
    public ShareBuilder build() {
        return this;
    }

    /**
     * Null fields are passed through unchanged, and each call gets a new ShareHelper builder, so
     * one share leaves no state behind for the next.
     */
    private ShareHelper.Builder helper() {
        return ShareHelper.Builder.of(activity).setTitleAndContent(title, desc).setSummary(smsTitle)
                .setTargetUrl(url).setListener(listener);
    }

    @Override
    public void shareWechat() {
        helper().shareWechat();
    }

    @Override
    public void shareWeMoment() {
        helper().shareWeMoment();
    }

    @Override
    public void shareSms() {
        helper().shareSms();
    }

    /** Reports that a job was shared. */
    public static void onShareSuccess(String jobId) {
        // The request is handed to HttpExecutor and its result is dropped by IgnoredAnswer, so a
        // failed report is neither retried nor shown.
        ShareCallbackRequest request = new ShareCallbackRequest(new IgnoredAnswer());
        request.jobId = jobId;
        HttpExecutor.execute(request);
    }

    public static void markShared(String jobId) {
        onShareSuccess(jobId);
    }

    /** Reports that a geek's resume was shared. */
    public static void reportShared(String geekId) {
        // The geek request gets the same ignoring callback, typed on ShareCallbackResponse.
        GeekShareCallbackRequest request = new GeekShareCallbackRequest(new IgnoredAnswer());
        request.geekId = geekId;
        HttpExecutor.execute(request);
    }

    /**
     * Opens a WeChat mini program: it ends where the WeChat app takes over.
     */
    public static void openMiniProgram(Context context, String userName, String path) {
        // A new API object is created on each call with the app id from WxConfig; the release type
        // opens the published mini program.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.weixinAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * The callback for the report requests: success, failure and completion all do nothing.
     */
    private static class IgnoredAnswer extends BaseApiCallback<ShareCallbackResponse> {
        @Override
        public void onSuccess(HttpResponse2<ShareCallbackResponse> response) {
        }

        @Override
        public void onFailed(ErrorReason reason) {
        }

        @Override
        public void onComplete() {
        }
    }
}
