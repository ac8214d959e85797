/*
 * A settings entry that opens the greeting-words screen, passing 2 to its start method.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;

import com.mitera.bradelia.module.contacts.activity.GreetingWordsActivity;

public class SettingGreetingBean extends SettingsBaseBean {
    public SettingGreetingBean() {
        super(2, "设置打招呼语");
    }

    @Override
    public void doAction(Context context) {
        GreetingWordsActivity.start(context, 2);
    }
}
