/*
 * A settings entry for the headhunter service that starts the headhunter settings screen when
 * triggered. It reports no tracking event and uses the two-argument base constructor.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.my.activity.HeadHunterSettingsActivity;

public class SettingHunterServiceBean extends SettingsBaseBean {
    public SettingHunterServiceBean() {
        super(10, "猎头服务");
    }

    @Override
    public void doAction(Context context) {
        Intent in = new Intent(context, HeadHunterSettingsActivity.class);
        ActivityNavigator.startActivity(context, in);
    }
}
