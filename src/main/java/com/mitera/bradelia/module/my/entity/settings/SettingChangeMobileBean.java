/*
 * A settings entry that reports a tracking event chosen by whether the user has the boss role,
 * then starts the screen for changing the mobile number.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.my.activity.ChangeMobileActivity;

public class SettingChangeMobileBean extends SettingsBaseBean {
    public SettingChangeMobileBean() {
        super(3, "修改手机号", true);
    }

    @Override
    public void doAction(Context context) {
        //修改手机号
        EventTracker.report(UserManager.isBossRole() ?
                "F3b_modify_mobile" : "F3g_modify_mobile");
        //更换手机号
        ActivityNavigator.startActivity(context, new Intent(context, ChangeMobileActivity.class));
    }
}
