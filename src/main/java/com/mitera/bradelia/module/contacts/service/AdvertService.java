/*
 * Shows a cached home-page advert once its image is downloaded. Each start reads the current
 * advert on a background thread. If the advert is valid, it starts the image download and asks the
 * handler to begin a 2-second timer. Each timer tick rechecks validity, retries the download every
 * tenth tick, and asks for a broadcast when MainActivity is in the foreground with the image
 * ready. The handler stops the timer and the service when the advert is invalid or has been sent.
 * isSend, set on send or destroy, makes later ticks do nothing.
 */
package com.mitera.bradelia.module.contacts.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mitera.bradelia.common.ImageDownloader;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.contacts.entity.AdvertBean;
import com.mitera.bradelia.module.contacts.entity.actions.AdvertCache;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.LText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页广告信息轮询服务。负责获取缓存的广告信息、下载其图片，并通知页面显示
 */
public class AdvertService extends Service {
    /**
     * Once true, timer ticks skip all work.
     */
    private boolean isSend = false;
    private Timer timer;
    private AdvertBean advertBean;
    /** 在主线程处理停止服务、启动轮询及发送广告显示广播 */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // 0 stops the timer and the service; 1 starts polling after 2 s and then every 2 s; 2
            // broadcasts the advert.
            switch (message.what) {
                case 0:
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    stopSelf();
                    break;
                case 1:
                    // Cancelling an existing timer first keeps a single timer polling when several
                    // start commands each send message 1.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new MyTimerTask(), 2000, 2000);
                    break;
                case 2:
                    // Validity is checked again because the advert can expire between the tick
                    // that sent message 2 and its handling here.
                    if (!checkAdvertValid()) {
                        handler.sendEmptyMessage(0);
                    } else {
                        if (MainActivity.isForeground
                                && advertBean != null
                                && advertBean.photoDownloadComplete) {
                            // Setting isSend before the broadcast makes ticks that are already
                            // scheduled skip their work, so they send no further message 2.
                            isSend = true;
                            Intent dataIntent = new Intent();
                            dataIntent.setAction(AppConstants.receiverAdvertShowAction);
                            dataIntent.putExtra(AppConstants.dataEntity, advertBean);
                            ReceiverUtils.sendLocalBroadcast(AdvertService.this, dataIntent);

                            handler.sendEmptyMessage(0);
                        }
                    }
                    break;
            }
            return true;
        }

    });
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {

            // Runs off the main thread. The advertBean field written here is read later by the
            // timer thread and the handler.
            advertBean = AdvertCache.getInstance().getCurrentAdvert();
            if (!checkAdvertValid()) {
                handler.sendEmptyMessage(0);
            } else {
                loadImage();
                handler.sendEmptyMessage(1);
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startupAdvertService(Context context) {
        ActivityNavigator.startService(context, AdvertService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command launches another thread, which reloads the advert from the cache.
        new Thread(myRunnable).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isSend = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 下载图片
     */
    private void loadImage() {
        // The download is skipped once the image is complete. A non-null bitmap sets the flag and
        // saves the advert to the cache again on another thread. A failed download does nothing
        // here and is left to the timer's retry.
        if (!advertBean.photoDownloadComplete) {
            ImageDownloader downloader = new ImageDownloader();
            downloader
                    .setListener(new ImageDownloader.DownloadListener() {

                        @Override
                        public void onDownloadComplete(Bitmap bitmap) {
                            if (bitmap != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (advertBean != null) {
                                            advertBean.photoDownloadComplete = true;
                                            AdvertCache.getInstance().saveAdvert(advertBean);
                                        }
                                    }
                                }).start();
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                        }
                    });
            downloader.download(advertBean.photoUrl);
        }
    }

    /**
     * 判断广告是否可用.
     */
    private boolean checkAdvertValid() {
        // The advert must exist, not be shown yet, have description text, and the current time in
        // milliseconds must lie strictly between startTime and endTime.
        return null != advertBean
                && !advertBean.isShowed
                && !LText.empty(advertBean.descText) && advertBean.startTime < System.currentTimeMillis()
                && advertBean.endTime > System.currentTimeMillis();
    }

    private class MyTimerTask extends TimerTask {
        private int count = 0;

        @Override
        public void run() {
            if (!isSend) {
                count++;
                if (!checkAdvertValid()) {
                    handler.sendEmptyMessage(0);
                } else {
                    // With ticks every 2 s, counts 10, 20 and so on retry the download about every
                    // 20 s.
                    if (count % 10 == 0) {
                        loadImage();
                    }
                    if (MainActivity.isForeground
                            && advertBean.photoDownloadComplete) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }
    }
}
