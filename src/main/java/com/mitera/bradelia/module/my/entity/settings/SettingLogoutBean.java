/*
 * A logout settings entry that does no navigation itself. It forwards the action to the
 * ActionListener supplied by whoever builds the settings list.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;

import com.mitera.bradelia.module.my.callback.ActionListener;

/**
 * 退出登录
 */
public class SettingLogoutBean extends SettingsBaseBean {
    private ActionListener listener;

    public SettingLogoutBean(ActionListener listener) {
        super(100);
        this.listener = listener;
    }

    @Override
    public void doAction(Context context) {
        // With a null listener the entry does nothing when tapped.
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
