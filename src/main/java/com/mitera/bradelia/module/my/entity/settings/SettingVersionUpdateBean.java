/*
 * A version-update settings entry that carries the current and newest version names plus an
 * upgrade flag for display. It hands the tap to a listener.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;

import com.mitera.bradelia.module.my.callback.ActionListener;

public class SettingVersionUpdateBean extends SettingsBaseBean {

    public String currentVersionName;
    public String newVersionName;
    public boolean showUpgrade;

    private ActionListener listener;

    public SettingVersionUpdateBean(String currentVersionName, String newVersionName,
                                    boolean showUpgrade, ActionListener listener) {
        super(5, "版本更新", true);
        this.currentVersionName = currentVersionName;
        this.newVersionName = newVersionName;
        this.showUpgrade = showUpgrade;
        this.listener = listener;
    }

    @Override
    public void doAction(Context context) {
        // A tap calls onRefresh on the listener rather than navigating; with a null listener
        // nothing happens.
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
