package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;

/**
 * One row of the settings list: its type (also the row's view type), its title, whether a group
 * divider stands above it, and what a tap does.
 */
public abstract class SettingsBaseBean {
    public int settingType;
    public String settingTitle;
    public boolean needShowGroup;

    public SettingsBaseBean(int settingType) {
        this(settingType, null);
    }

    public SettingsBaseBean(int settingType, String settingTitle) {
        this(settingType, settingTitle, false);
    }

    public SettingsBaseBean(int settingType, String settingTitle, boolean needShowGroup) {
        this.settingType = settingType;
        this.settingTitle = settingTitle;
        this.needShowGroup = needShowGroup;
    }

    public abstract void doAction(Context context);
}
