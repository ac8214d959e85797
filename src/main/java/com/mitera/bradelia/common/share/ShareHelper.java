/*
 * Builds one share request from a title, content, summary, links and an optional thumbnail file,
 * then sends it as a WECHAT, WEMOMENT or SMS share. For the two Wechat types it downloads the
 * image URL, falls back to the app logo if the download fails, shrinks the PNG below 30 KB and
 * hands everything to WechatSharer. SMS sends the summary text at once. Constructing a helper
 * stores it in the static current field, and the static onShareComplete notifies that helper
 * before clearing current and lastShareType. Listener callbacks bracket each share, and a
 * successful completion also reports the source id.
 */
package com.mitera.bradelia.common.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ImageDownloader;
import com.mitera.bradelia.common.ImageHandler;
import com.mitera.bradelia.module.share.SmsSharer;
import com.mitera.bradelia.module.share.WechatSharer;
import com.mitera.bradelia.module.share.linteners.ShareType;
import com.mitera.bradelia.module.share.report.ShareReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 简洁的分享辅助类，将下载图片、发送图片合并
 */
public class ShareHelper implements ShareAction {
    // 最后一次分享的类型
    public static ShareType lastShareType;
    /**
     * 当前使用的Helper，分享结果回调时释放
     */
    private static ShareHelper current;

    private final Activity activity;
    private final String title;
    private final String content;
    private final String summary;
    private final String targetUrl;
    private final String imageUrl;
    private final int imageWidth;
    /**
     * Only passed to the sharer for WEMOMENT shares; WECHAT and SMS ignore it.
     */
    private final File thumbnail;
    private final ShareListener listener;

    private final int sourceId;

    private ShareHelper(Builder builder) {
        activity = builder.activity;
        title = builder.title;
        content = builder.content;
        summary = builder.summary;
        targetUrl = builder.targetUrl;
        imageUrl = builder.imageUrl;
        imageWidth = builder.imageWidth;
        thumbnail = builder.thumbnail;
        listener = builder.listener;
        sourceId = builder.sourceId;

        // Overwrites any earlier helper, so only the most recently built helper receives the
        // result delivered through onShareComplete.
        current = this;
    }

    @Override
    public void shareWechat() {
        // Recorded statically; onShareComplete resets it to null.
        lastShareType = ShareType.WECHAT;
        notifyStart(lastShareType);
        // Completion is not reported here; in this code the Wechat paths learn their outcome only
        // through onShareComplete.
        downloadAndShare(lastShareType);
    }

    @Override
    public void shareWeMoment() {
        lastShareType = ShareType.WEMOMENT;
        notifyStart(lastShareType);
        downloadAndShare(lastShareType);
    }

    @Override
    public void shareSms() {
        lastShareType = ShareType.SMS;
        notifyStart(lastShareType);

        // SMS needs no image, so the summary goes straight to SmsSharer.
        SmsSharer sharer = new SmsSharer(activity);
        sharer.setShareText(summary);
        sharer.sendSms();

        // Counted as successful as soon as sendSms returns, which also triggers the share report;
        // current and lastShareType stay set because onShareComplete is not called on this path.
        notifyComplete(lastShareType, true, null);
    }

    private void sendImage(Bitmap bitmap, ShareType shareType) {
        byte[] newPngBytes = null;
        // A null bitmap means the download failed, so the app logo is used instead; if even that
        // cannot be decoded, the bytes stay null and the loop below is skipped.
        if (bitmap == null) {
            Bitmap rawBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo);
            if (rawBitmap != null) {
                newPngBytes = ImageHandler.toPngBytes(rawBitmap);
            }
        } else {
            newPngBytes = ImageHandler.toPngBytes(bitmap);
        }

        // 逐步缩小缩略图，直到图片小于30KB
        int newWidth = 120;
        // 30720 is 30 × 1024 bytes. Each pass decodes the previous PNG, center-crops and scales it
        // to a newWidth square, re-encodes it, then shrinks the side by 10, so a large image goes
        // 120, 110, 100 px until it fits. A failed decode or crop breaks out and keeps the last
        // bytes even if they are still too large.
        while (newPngBytes != null && newPngBytes.length >= 30720L) {
            Bitmap newBitmap = BitmapFactory.decodeByteArray(newPngBytes, 0, newPngBytes.length);
            if (newBitmap == null) break;

            newBitmap = ThumbnailUtils.extractThumbnail(newBitmap, newWidth, newWidth);
            if (newBitmap == null) break;

            newPngBytes = compressToPng(newBitmap);
            newWidth -= 10;
        }
        // One sharer serves both WECHAT and WEMOMENT; setShareType below picks the target.
        WechatSharer builder = new WechatSharer(activity);
        builder.setTargetUrl(targetUrl);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setImageBytes(newPngBytes);
        if (shareType == ShareType.WEMOMENT) {
            builder.setThumbnail(thumbnail);
        }
        builder.setShareType(shareType);
        builder.share();
    }

    private void downloadAndShare(final ShareType shareType) {
        ImageDownloader downloader = new ImageDownloader();
        // Either callback leads to sendImage, so a failed download still shares, with the logo
        // image in place of the remote one.
        downloader.setListener(new ImageDownloader.DownloadListener() {
            @Override
            public void onDownloadComplete(Bitmap bitmap) {
                sendImage(bitmap, shareType);
            }

            @Override
            public void onDownloadFailed() {
                sendImage(null, shareType);
            }
        });
        downloader.download(imageUrl);
    }

    private static byte[] compressToPng(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the size; the shrinking
        // comes only from the smaller dimensions.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    private void notifyStart(ShareType type) {
        if (listener != null)
            listener.onStart(type);
    }

    /**
     * errorTitle carries the message passed to onShareComplete; only successful shares are
     * reported with sourceId, and failures reach only the listener.
     */
    private void notifyComplete(ShareType type, boolean success, String errorTitle) {
        if (listener != null)
            listener.onComplete(type, success, errorTitle);

        if (success) {
            // 上传数据
            ShareReporter.reportShare(sourceId);
        }
    }

    /**
     * 分享完成时的回调，通知当前Helper后释放
     */
    public static void onShareComplete(ShareType shareType, boolean success, String message) {
        // When no helper is current, for example after an earlier completion already cleared it,
        // the result is dropped and nothing is reported.
        if (current != null)
            current.notifyComplete(shareType, success, message);

        // 释放资源
        lastShareType = null;
        // Clearing current releases the finished helper and its Activity, and a second callback
        // can then no longer notify it twice.
        current = null;
    }

    public static class Builder {
        private Activity activity;
        private String title;
        private String content;
        private String summary;
        private String targetUrl;
        private String imageUrl;
        private int imageWidth;
        private File thumbnail;
        private ShareListener listener;
        /**
         * Stays -1 when setSourceId is never called, and that value is what gets reported on
         * success.
         */
        private int sourceId = -1;

        public static Builder of(Activity activity) {
            Builder builder = new Builder();
            builder.activity = activity;
            return builder;
        }

        /**
         * 设置分享的标题和内容
         */
        public Builder setTitleAndContent(String title, String content) {
            this.title = title;
            this.content = content;
            return this;
        }

        /**
         * 设置短信分享内容
         * - Sms
         */
        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        /**
         * This alias and the four below only forward to the named setters, so both spellings fill
         * the same fields.
         */
        public Builder setWxContent(String title, String content) {
            return setTitleAndContent(title, content);
        }

        public Builder setSmsTitle(String summary) {
            return setSummary(summary);
        }

        public Builder setUrl(String targetUrl) {
            return setTargetUrl(targetUrl);
        }

        public Builder setImageFile(File thumbnail) {
            return setThumbnail(thumbnail);
        }

        public Builder setShareListener(ShareListener listener) {
            return setListener(listener);
        }

        /**
         * 设置分享的目标链接
         */
        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        /**
         * 设置分享的图片链接
         */
        public Builder setImage(String imageUrl, int imageWidth) {
            this.imageUrl = imageUrl;
            this.imageWidth = imageWidth;
            return this;
        }

        /**
         * 设置分享的缩略图文件
         * - WeMoment
         */
        public Builder setThumbnail(File thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        /**
         * 设置分享监听器
         */
        public Builder setListener(ShareListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 设置分享来源Id
         */
        public Builder setSourceId(int sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        /**
         * Each build creates a new helper and makes it the current one, so building twice before a
         * result arrives routes the result to the second helper.
         */
        public ShareHelper build() {
            return new ShareHelper(this);
        }

        /**
         * 直接执行微信分享
         */
        public void shareWechat() {
            // Builds and shares in one call; the helper is not returned, so only the listener and
            // the static callback can follow the share.
            build().shareWechat();
        }

        /**
         * 直接执行微信朋友圈分享
         */
        public void shareWeMoment() {
            build().shareWeMoment();
        }

        /**
         * 直接执行短信分享
         */
        public void shareSms() {
            build().shareSms();
        }
    }
}
