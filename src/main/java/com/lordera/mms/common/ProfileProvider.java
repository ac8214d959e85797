package com.lordera.mms.common;

import android.support.annotation.NonNull;

/**
 * Desc: Server profile used to setup connection data.
 */
public interface ProfileProvider {

    /**
     * 获取服务端endPoint
     *
     * @return tcp和http两组Endpoint
     */
    EndpointProfile getEndpointProfile();

    /**
     * 获取用户信息
     *
     * @return 返回用户信息对象
     */
    UserInfo getUserInfo();

    /**
     * 获取各种回调接口
     *
     * @return 回调接口集合
     */
    @NonNull
    public NoopCallbacks getCallbacks();

    /**
     * 提供连接初始化回调接口
     */
    ConnectCallback getConnectCallback();

    /**
     * MMS_Service 状态监听
     */
    StateListener getStateListener();

}
