/*
 * Shows an upgrade notification that opens upgradeUrl in a viewer. It is throttled by a timestamp
 * kept in shared preferences, so it appears at most once every cycleDay days.
 */
package com.mitera.bradelia.base;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mitera.bradelia.utils.IntentUtils;
import com.zalsara.lbase.util.SP;

/**
 * Tells the user that a new version can be had (upgrade/check): a notification that opens the
 * download address, at most once every cycleDay days; type 0 means no upgrade.
 */
public class AppUpgradeNotice {
    private static final String KEY_LAST_SHOWN = "APP_UPGRADE_NOTICE_TIME";

    private final int role;
    private final int type;
    private final int cycleDay;
    private final String upgradeUrl;
    private final String message;
    private final String lastVersion;
    private final String lastVersionName;

    public AppUpgradeNotice(int role, int type, int cycleDay, String upgradeUrl, String message,
                            String lastVersion, String lastVersionName) {
        this.role = role;
        this.type = type;
        this.cycleDay = cycleDay;
        this.upgradeUrl = upgradeUrl;
        this.message = message;
        this.lastVersion = lastVersion;
        this.lastVersionName = lastVersionName;
    }

    public void show() {
        // A type of 0 or below, or an empty URL, means there is nothing to offer.
        if (type <= 0 || TextUtils.isEmpty(upgradeUrl)) {
            return;
        }
        long now = System.currentTimeMillis();
        long last = SP.get().getLong(KEY_LAST_SHOWN, 0);
        // For example, cycleDay 3 gives 3*24*3600*1000 = 259,200,000 ms. 24L makes the product a
        // long so it cannot overflow int. A negative cycleDay counts as 0, which lets the notice
        // show every time.
        if (now - last < Math.max(cycleDay, 0) * 24L * 3600 * 1000) {
            return;
        }
        // The time is stored before the notification is posted, so the next cycle starts from this
        // attempt.
        SP.get().putLong(KEY_LAST_SHOWN, now);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
        // Without a server message, the text is built from lastVersionName.
        String text = TextUtils.isEmpty(message) ? "Version " + lastVersionName + " is available" : message;
        IntentUtils.showNotification(App.getAppContext(), "upgrade", "Upgrade", text, intent, null, null);
    }
}
