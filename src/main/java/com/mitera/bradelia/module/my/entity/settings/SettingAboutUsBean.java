/*
 * A settings-list entry that reports a tracking event chosen by the user's role, then opens a web
 * view on the current web host's about-us page. The version name is added to the page URL.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.HostConfig;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.VersionUtils;

public class SettingAboutUsBean extends SettingsBaseBean {
    public SettingAboutUsBean() {
        super(7, "关于我们");
    }

    @Override
    public void doAction(Context context) {
        //关于我们
        EventTracker.report(UserManager.isBossRole() ?
                "F3b_setting_about" : "F3g_setting_about");
        Intent intent = new Intent(context, WebViewActivity.class);
        // The URL is the current host's web address followed by "aboutUs?ver=" and the app version
        // name, handed over under the DATA_URL extra key.
        intent.putExtra("DATA_URL", HostConfig.currentAddr.getWebAddr() + "aboutUs?ver=" + VersionUtils.getVersionName());
        ActivityNavigator.startActivity(context, intent);
    }
}
