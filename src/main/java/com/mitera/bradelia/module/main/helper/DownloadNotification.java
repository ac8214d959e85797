/*
 * Shows a custom progress notification for a download and updates it in place. showNotification
 * builds the RemoteViews layout and posts it, updateProgress redraws the bar and the percent text,
 * and cancelNotification removes it. The shown flag orders these calls: updates and cancel do
 * nothing until a show succeeds, and a second show is ignored until cancel.
 */
package com.mitera.bradelia.module.main.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.mitera.bradelia.R;

public class DownloadNotification {

    private Context context;
    private NotificationManager notificationManager;
    private Notification.Builder builder;
    private RemoteViews remoteViews;
    private Notification notification;
    private boolean shown = false;
    /**
     * Progress is expressed as a percentage out of this maximum.
     */
    private int maxProgress = 100;

    public DownloadNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification() {
        if (shown) return;

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_progress_notification);
        remoteViews.setProgressBar(R.id.pb_progress, maxProgress, 0, false);
        remoteViews.setImageViewResource(R.id.iv_image, R.mipmap.logo);
        remoteViews.setTextViewText(R.id.tv_progress, "0%");

        builder = new Notification.Builder(context)
                .setTicker("开始下载更新")
                .setSmallIcon(R.mipmap.logo)
                .setAutoCancel(false);


        builder.setContent(remoteViews);
        // Builder.build exists from API 16; older versions use getNotification.
        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        if (notificationManager != null) {
            // Every notify and cancel uses the same id, so each update replaces this entry instead
            // of adding a new one.
            notificationManager.notify(4097, notification);
            shown = true;
        }
    }

    public void updateProgress(int progress) {
        if (notificationManager == null || !shown) return;

        // Only values above the maximum are clamped: 150 becomes 100 and shows "100%".
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        remoteViews.setProgressBar(R.id.pb_progress, maxProgress, progress, false);
        remoteViews.setTextViewText(R.id.tv_progress, progress + "%");
        notification.contentView = remoteViews;
        notificationManager.notify(4097, notification);
    }

    public void cancelNotification() {
        if (notificationManager == null || !shown) return;

        notificationManager.cancel(4097);
        shown = false;
    }

}
