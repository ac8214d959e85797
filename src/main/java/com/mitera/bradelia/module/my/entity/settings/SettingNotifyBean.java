/*
 * A settings entry that reports a role-specific tracking event for notification settings, then
 * opens the notification settings screen.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.my.activity.NotifySettingsActivity;

public class SettingNotifyBean extends SettingsBaseBean {
    public SettingNotifyBean() {
        super(1, "设置提醒", true);
    }

    @Override
    public void doAction(Context context) {
        //通知设置
        EventTracker.report(UserManager.isBossRole() ?
                "F2b_notify_setting" : "F2g_notify_setting");
        Intent in = new Intent(context, NotifySettingsActivity.class);
        ActivityNavigator.startActivity(context, in);
    }
}
