/*
 * A settings entry whose title and target screen depend on whether the user already has a
 * password. With one it offers to change it; without one it offers to set one up.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.my.activity.ChangePasswordActivity;
import com.mitera.bradelia.module.my.activity.SetupPasswordActivity;

public class SettingChangePasswordBean extends SettingsBaseBean {
    /**
     * Fixed at construction, this flag chooses both the analytics parameter and the activity that
     * doAction opens.
     */
    private boolean hasPassword;

    public SettingChangePasswordBean(boolean hasPassword) {
        super(4, hasPassword ? "修改密码" : "设置密码", false);
        this.hasPassword = hasPassword;
    }

    @Override
    public void doAction(Context context) {
        // Sends p=2 when a password exists and p=1 when it does not, before navigating.
        Analytics.create()
                .setAction("setting-password")
                .addParam("p", hasPassword ? "2" : "1")
                .send();
        Intent in = new Intent(context, hasPassword ? ChangePasswordActivity.class : SetupPasswordActivity.class);
        ActivityNavigator.startActivity(context, in);
    }
}
