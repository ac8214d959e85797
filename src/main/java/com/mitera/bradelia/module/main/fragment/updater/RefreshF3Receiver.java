/*
 * Relays refresh broadcasts to a RefreshHandler, turning each incoming action into one kind of
 * handler work: a delayed empty message 0, a background user fetch, or message 3 carrying an items
 * string. ACTION_FILTER lists exactly the five actions that onReceive branches on, so the receiver
 * should be registered with it. The handler given at construction is the only state, and that
 * handler's Callback decides what messages 0, 3 and 4 do.
 */
package com.mitera.bradelia.module.main.fragment.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.mitera.bradelia.config.AppConstants;
import com.zalsara.lbase.util.LText;

/**
 * 接收 F3 相关的刷新广播，并转交给 {@link RefreshHandler} 处理
 */
public class RefreshF3Receiver extends BroadcastReceiver {

    public static final IntentFilter ACTION_FILTER = new IntentFilter();

    static {
        ACTION_FILTER.addAction(AppConstants.refreshF3DataAction);
        ACTION_FILTER.addAction(AppConstants.refreshF3LocalDataAction);
        ACTION_FILTER.addAction(AppConstants.receiverContactRefreshAction);
        ACTION_FILTER.addAction(AppConstants.receiverRecommendGeekCountAction);
        ACTION_FILTER.addAction(AppConstants.refreshF3ItemAction);
    }

    private final RefreshHandler handler;

    public RefreshF3Receiver(RefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (LText.equal(action, AppConstants.refreshF3DataAction)) {
            // Each broadcast queues its own message 0 after 500 ms, and nothing here removes an
            // earlier pending one, so a burst of broadcasts yields several messages.
            handler.sendEmptyMessageDelayed(0, 500L);
        } else if (LText.equal(action, AppConstants.refreshF3LocalDataAction) || LText.equal(action, AppConstants.receiverContactRefreshAction) || LText.equal(action, AppConstants.receiverRecommendGeekCountAction)) {
            // These three actions share one path: fetchUser reads the user off the main thread and
            // later posts message 4.
            handler.fetchUser();
        } else if (LText.equal(action, AppConstants.refreshF3ItemAction)) { // 将 bar_items 数据转交给 handler
            // Message.obtain(handler) sets the target, which sendToTarget needs; a missing extra
            // leaves null stored under "bar_items".
            Message message = Message.obtain(handler);
            message.what = 3;
            Bundle bundle = new Bundle();
            String items = intent.getStringExtra(AppConstants.dataString);
            bundle.putString("bar_items", items);
            message.setData(bundle);
            message.sendToTarget();
        }
    }
}
