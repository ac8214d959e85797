/*
 * A settings entry for automatically receiving red envelopes. It reports one fixed tracking event
 * and opens the red-envelope settings screen.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.my.activity.GeekRedEnvelopeSettingsActivity;

public class SettingRedEnvelopeAutoReceiveBean extends SettingsBaseBean {
    public SettingRedEnvelopeAutoReceiveBean() {
        super(9, "自动接收直直红包");
    }

    @Override
    public void doAction(Context context) {
        // The event key is the same for every user; no role check is made here.
        EventTracker.report("Fg_bonus_get_setting");
        ActivityNavigator.startActivity(context, new Intent(context, GeekRedEnvelopeSettingsActivity.class));
    }
}
