package com.lordera.mms.service;

import com.lordera.mms.ConnectionInfo;
import com.lordera.mms.MMSCallback;
import com.lordera.mms.MMSMessage;
import com.lordera.mms.common.UserInfo;

/**
 * MMS 服务接口定义
 */
public interface MessageService {

    /**
     * 连接MMS 服务
     */
    void connect3();

    /**
     * 设置前后台状态
     *
     * @param foreground 前后台状态
     */
    void setForegroundState(boolean foreground);

    /**
     * 发送消息包
     *
     * @param message 消息包
     */
    void push(MMSMessage message);

    /**
     * 服务返回结果
     *
     * @param result 服务端返回结果
     */
    void onResult(int result);

    /**
     * 设置当前用户
     *
     * @param user 用户标识
     */
    void setUser(UserInfo user);

    /**
     * 结束MMS 服务
     */
    void disconnect();

    /**
     * 重置MMS 服务
     */
    void reset();

    /**
     * 注册回调接口
     *
     * @param callback 注册接口
     */
    void setCallback(MMSCallback callback);

    /**
     * 获取当前连接信息
     */
    ConnectionInfo getConnectionInfo();

}
