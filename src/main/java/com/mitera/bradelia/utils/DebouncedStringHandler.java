/*
 * Delivers to the callback only the last string posted within a 200 ms quiet period. It does this
 * by keeping at most one pending message with a fixed id on a Handler bound to the Looper of the
 * constructing thread.
 */
package com.mitera.bradelia.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 防抖式字符串消息处理器，统一封装 Handler Callback 逻辑
 */
public class DebouncedStringHandler implements Handler.Callback {

    /**
     * 消息回调接口
     */
    public interface MessageCallback {
        void onMessage(String payload);
    }

    private static final int DEFAULT_DEBOUNCE_MESSAGE_ID = 999;
    private static final long DEFAULT_DEBOUNCE_DELAY_MS = 200;

    private Handler handler;
    private MessageCallback callback;

    public DebouncedStringHandler(MessageCallback callback) {
        handler = new Handler(this);
        this.callback = callback;
    }

    /**
     * 发送防抖消息：在 200 毫秒后执行一次
     *
     * @param payload 需要传递的字符串数据，可为 null
     */
    public void postDebounced(String payload) {
        // Removing the pending message first restarts the delay. For example, posts at 0, 100 and
        // 250 ms yield a single callback at about 450 ms with the last payload.
        handler.removeMessages(DEFAULT_DEBOUNCE_MESSAGE_ID);
        handler.sendMessageDelayed(
                handler.obtainMessage(DEFAULT_DEBOUNCE_MESSAGE_ID, payload),
                DEFAULT_DEBOUNCE_DELAY_MS
        );
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == DEFAULT_DEBOUNCE_MESSAGE_ID) {
            String payload = (String) msg.obj;
            if (callback != null) {
                callback.onMessage(payload);
            }
            return false;
        }
        return false;
    }
}
