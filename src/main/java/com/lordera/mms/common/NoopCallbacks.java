package com.lordera.mms.common;

import com.lordera.mms.proxy.ConnectCallback;
import com.lordera.mms.proxy.DataCallback;
import com.lordera.mms.proxy.ResultCallback;

/**
 * Desc: 一个空实现，可以自由继承，按需实现接口
 */
public class NoopCallbacks implements DataCallback, ConnectCallback, ResultCallback {

    /**
     * getData returns null and every other callback does nothing. Subclasses override only the
     * callbacks they need.
     */
    @Override
    public byte[] getData() {
        return null;
    }

    @Override
    public void onConnected() {
        // nop
    }

    @Override
    public void onDelivered(int msgId, boolean success) {
        // nop
    }

    @Override
    public void onReset() {
        // nop
    }

    /**
     * 收到服务的消息回调
     */
    @Override
    public void onData(byte[] bytes) {
        // nop
    }

    @Override
    public void onDisconnected() {
        // nop
    }

    @Override
    public void onResult(int result) {
        // nop
    }
}
