package com.mitera.bradelia.module.share;

import android.app.Activity;

import com.mitera.bradelia.config.WxConfig;
import com.mitera.bradelia.module.share.linteners.ShareType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Shares a web page to a WeChat chat or to WeChat moments through WeChat's SDK. The share ends
 * where the WeChat app takes over; its answer comes back to the app's WeChat entry screen.
 */
public class WechatSharer {
    private final Activity activity;
    private String targetUrl;
    private String title;
    private String content;
    private byte[] imageBytes;
    private File thumbnail;
    private ShareType shareType = ShareType.WECHAT;

    public WechatSharer(Activity activity) {
        this.activity = activity;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    /** The picture file of a moments share; the page's thumbnail bytes stand for it in the message. */
    public void setThumbnail(File thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    /**
     * Hands the page to WeChat. Returns false when WeChat is not installed or refused the request.
     */
    public boolean share() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WxConfig.weixinAppId, true);
        api.registerApp(WxConfig.weixinAppId);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = targetUrl;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = content;
        message.thumbData = imageBytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = shareType == ShareType.WEMOMENT
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
