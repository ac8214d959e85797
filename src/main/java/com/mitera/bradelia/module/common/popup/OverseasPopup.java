/*
 * A singleton PopupTask for the overseas study guide. It is allowed only until its first showing
 * for each user, using a boolean flag in the shared preferences in place of a time.
 */
package com.mitera.bradelia.module.common.popup;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;

import net.bradelia.api.GeekStudyOverseasAuthenticationResponse;

public class OverseasPopup extends PopupTask<GeekStudyOverseasAuthenticationResponse> {
    private static final String timeKey = AppConstants.appPrefix + ".GEEK_STUDY_OVERSEA_KEY";
    private static OverseasPopup instance = new OverseasPopup();

    public static OverseasPopup getInstance() {
        return instance;
    }

    @Override
    protected boolean shouldShow() {
        // The flag defaults to true, so a user with no stored value qualifies.
        return getPreferences().getBoolean(timeKey + "_" + UserManager.getUserId(), true);
    }

    @Override
    protected void markShown() {
        // Writing false stops the popup for this user id from then on.
        getPreferences().putBoolean(timeKey + "_" + UserManager.getUserId(), false);
        clearData();
    }

    @Override
    protected long getLastShownTime() {
        // No time is recorded, so this always returns 0 and is not used by shouldShow.
        return 0;
    }
}
