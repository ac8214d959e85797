/*
 * Startup step that reloads the contact list and then the group member card cache. Any error is
 * wrapped in an MqttException with code 10086 and reported, and the chain continues regardless. If
 * the contact reload throws, the group reload is skipped.
 */
package com.mitera.bradelia.startup.work;

import android.os.Handler;

import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.lordera.mms.utils.ExceptionUtils;

import org.eclipse.paho.client.mqttv3.MqttException;

public class MqttInitWork extends Work {

    MqttInitWork(Handler handler) {
        super(handler);
    }

    @Override
    boolean execute(Object[] args) {
        try {
            // 初始化联系人列表
            ContactManager.getInstance().reloadAll();
            // 初始化群会话用户缓存
            GroupCardStore.getInstance().reload();
        } catch (Throwable e) {
            ExceptionUtils.report(new MqttException(10086, e));
        }
        return true;
    }
}
