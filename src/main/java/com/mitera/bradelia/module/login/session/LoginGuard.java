/*
 * Process-wide singleton that acts on the stored security URL after login. With no URL it clears
 * state. With one, while the app is in the foreground, it either starts the tourist guide or opens
 * the URL in WebViewActivity and marks verification pending for the current role. isTouristMode
 * combines role, that URL, the tourist status and profile completeness into one check.
 */
package com.mitera.bradelia.module.login.session;

import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.lordera.mms.service.AppStatus;

public class LoginGuard {

    private static LoginGuard instance = new LoginGuard();

    private LoginGuard() {
    }

    public static LoginGuard getInstance() {
        return instance;
    }

    /**
     * Pending flags are kept per role, and setVerifyPending picks one by the current role.
     */
    private boolean bossVerifyPending = false;
    private boolean geekVerifyPending = false;

    public boolean handleSecurityCheck() {
        String securityUrl = UserManager.getSecurityUrl();

        if (TextUtils.isEmpty(securityUrl)) {
            UserManager.clearSecurityUrl();
            LoginGuard.getInstance().setVerifyPending(false);
        } else {
            // Nothing happens while the app is in the background; the URL stays stored, so a later
            // call can act on it.
            if (AppStatus.isForeground()) {
                if (TouristStatusManager.getInstance().canStartGuide()) {
                    TouristStatusManager.getInstance().startGuideIfNotShown();
                } else {
                    Intent intent = new Intent(App.get(), WebViewActivity.class);
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("DATA_URL", securityUrl);
                    intent.putExtra(AppConstants.dataFrom, "from_security_framwork");
                    App.get().startActivity(intent);

                    LoginGuard.getInstance().setVerifyPending(true);
                }

                // Geeks, and bosses whose certification is 0, also request the open status from
                // TouristStatusManager, whichever branch ran above.
                if (UserManager.getRole() == ROLE.GEEK
                        || (UserManager.isBoss()
                        && UserManager.getUser().bossInfo != null
                        && UserManager.getUser().bossInfo.certification == 0)) {
                    TouristStatusManager.getInstance().requestOpenStatus();
                }
            }
        }

        return true;
    }

    public void setVerifyPending(boolean pending) {
        if (UserManager.getRole() == ROLE.GEEK) {
            geekVerifyPending = pending;
        } else {
            bossVerifyPending = pending;
        }
    }

    public boolean isTouristMode() {
        // True only when the role is GEEK or BOSS, no security URL is stored, the tourist status
        // is 0 and the profile for that role is complete. For example, a boss with an incomplete
        // profile gets false.
        boolean inTourist = (UserManager.getRole() == ROLE.GEEK || UserManager.getRole() == ROLE.BOSS)
                && TextUtils.isEmpty(UserManager.getSecurityUrl())
                && TouristStatusManager.getInstance().getStatus() == 0
                && (UserManager.getRole() != ROLE.GEEK || UserManager.isGeekInfoComplete(UserManager.getUser()))
                && (UserManager.getRole() != ROLE.BOSS || UserManager.isBossInfoComplete(UserManager.getUser()));
        return inTourist;
    }
}
