/*
 * A singleton PopupTask for the recruit gift popup that allows at most one showing per calendar
 * day for each user. The last showing time is kept under a user-specific key in the shared
 * preferences. shouldShow compares that time with now as yyyyMMdd numbers, and markShown records
 * now and drops the data.
 */
package com.mitera.bradelia.module.common.popup;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.zalsara.lbase.util.LText;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.bradelia.api.bean.ServerRecruitGiftBean;

//招聘礼包弹窗
public class RecruitGiftPopup extends PopupTask<ServerRecruitGiftBean> {
    private static final String timeKey = AppConstants.appPrefix + ".RECRUIT_POPUP_TIME_KEY";
    private static RecruitGiftPopup instance = new RecruitGiftPopup();

    public static RecruitGiftPopup getInstance() {
        return instance;
    }

    @Override
    protected boolean shouldShow() {
        //从未展示过，或距上次展示已跨天，才可以再次弹出
        long lastTime = getLastShownTime();
        boolean canShow = false;
        if (lastTime == 0) canShow = true;
        else {
            long now = System.currentTimeMillis();
            if (isDifferentDay(lastTime, now)) {
                canShow = true;
            }
        }
        return canShow;
    }

    @Override
    protected void markShown() {
        // Clearing the data after recording the time lets the next tryShowExisting call move on to
        // the coupon dialog.
        getPreferences().putLong(timeKey + "_" + UserManager.getUserId(), System.currentTimeMillis());
        clearData();
    }

    @Override
    protected long getLastShownTime() {
        return getPreferences().getLong(timeKey + "_" + UserManager.getUserId());
    }

    /**
     * A later day always gives a larger yyyyMMdd number, so a gap of at least 1 means the calendar
     * day has changed. The same day gives 0, and a clock that has moved backwards gives a negative
     * gap, so both block the popup.
     */
    private boolean isDifferentDay(long time, long now) {
        String day1 = formatDay(time);
        String day2 = formatDay(now);

        long time1 = LText.getLong(day1);
        long time2 = LText.getLong(day2);

        return (time2 - time1) >= 1;
    }

    private String formatDay(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }
}
