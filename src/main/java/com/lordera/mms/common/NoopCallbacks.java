package com.lordera.mms.common;

import com.lordera.mms.proxy.ConnectCallback;
import com.lordera.mms.proxy.DataCallback;
import com.lordera.mms.proxy.ResultCallback;

/**
 * Desc: 一个空实现，可以自由继承，按需实现接口
 */
public class NoopCallbacks implements DataCallback, ConnectCallback, ResultCallback {

    /**
     * getPresenceData returns null and every other callback does nothing. Subclasses override only the
     * callbacks they need.
     */
    @Override
    public byte[] getPayload() {
        return getPresenceData();
    }

    /**
     * Presence bytes published after each connect when no app process is listening.
     */
    public byte[] getPresenceData() {
        return null;
    }

    /**
     * Called before the presence bytes are built.
     */
    protected void beforeBuild() {
        // nop
    }

    @Override
    public void onConnectSuccess() {
        // nop
    }

    @Override
    public void onDelivered(int msgId, boolean success) {
        // nop
    }

    @Override
    public void onConnecting() {
        // nop
    }

    /**
     * 收到服务的消息回调
     */
    @Override
    public void onReceive(byte[] bytes) {
        // nop
    }

    @Override
    public void onConnectionLost(int cause) {
        // nop
    }

    @Override
    public void onConnectFailed() {
        // nop
    }
}
