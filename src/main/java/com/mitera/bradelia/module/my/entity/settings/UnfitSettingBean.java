/*
 * A settings entry for the unfit auto-reply option that opens UnfitSettingActivity, passing 2 to
 * its start method.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;

import com.mitera.bradelia.module.unfit.UnfitSettingActivity;

public class UnfitSettingBean extends SettingsBaseBean {
    public UnfitSettingBean() {
        super(11, "不合适自动回复");
    }

    @Override public void doAction(Context context) {
        UnfitSettingActivity.start(context, 2);
    }
}
