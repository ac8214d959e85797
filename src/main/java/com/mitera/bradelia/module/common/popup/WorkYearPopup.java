/*
 * A singleton PopupTask for the work-year update popup. shouldShow needs two things: the cached
 * user must be a fresh graduate whose first education entry ended in an earlier year, and no
 * showing may have happened yet in the current calendar month. The last showing time is kept under
 * a user-specific key, and markShown records now and clears the data.
 */
package com.mitera.bradelia.module.common.popup;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.bradelia.api.bean.ServerGeekModifyWorkYearDialog;

public class WorkYearPopup extends PopupTask<ServerGeekModifyWorkYearDialog> {
    private static final String timeKey = AppConstants.appPrefix + ".GEEK_WORK_YEAR_MODIFY_POPUP_TIME_KEY";
    private static WorkYearPopup instance = new WorkYearPopup();

    public static WorkYearPopup getInstance() {
        return instance;
    }

    @Override
    protected boolean shouldShow() {
        //毕业跨年的应届生用户更新工作时间,每个月展示一次
        return isFreshGraduateEligible() && shouldPromptByTime();
    }

    @Override
    protected void markShown() {
        getPreferences().putLong(timeKey + "_" + UserManager.getUserId(), System.currentTimeMillis());
        clearData();
    }

    @Override
    protected long getLastShownTime() {
        return getPreferences().getLong(timeKey + "_" + UserManager.getUserId());
    }

    /**
     * 0 counts as never shown, so the month rule only applies once a time has been recorded.
     */
    private boolean shouldPromptByTime() {
        long lastTime = getLastShownTime();
        boolean canShow = false;
        if (lastTime == 0) canShow = true;
        else {
            long now = System.currentTimeMillis();
            if (isDifferentMonth(lastTime, now)) {
                canShow = true;
            }
        }
        return canShow;
    }

    /**
     * Returns false when the user, geekInfo or first education entry is missing, so the popup
     * needs a loaded profile.
     */
    private boolean isFreshGraduateEligible() {
        UserBean user = UserManager.getUserBean();
        if (user != null && user.geekInfo != null && user.geekInfo.isFreshGraduate()) {
            // Only the first entry in eduList is checked, and its endDate is parsed with
            // LText.getLong.
            EduBean bean = LList.getElement(user.geekInfo.eduList, 0);
            if (bean != null) {
                long now = System.currentTimeMillis();
                return isGraduatedLongEnough(LText.getLong(bean.endDate), now);
            }
        }
        return false;
    }

    /**
     * Compares the year and month fields in the default time zone, so two times in the same month of
     * the same year count as the same.
     */
    private boolean isDifferentMonth(long time, long now) {
        Calendar c1 = Calendar.getInstance(Locale.getDefault());
        c1.setTimeInMillis(time);
        int month1 = c1.get(Calendar.MONTH);
        Calendar c2 = Calendar.getInstance(Locale.getDefault());
        c2.setTimeInMillis(now);
        int month2 = c2.get(Calendar.MONTH);
        return month1 != month2 || c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR);
    }

    /**
     * The current year is compared with the first four digits of the end-date value. The popup
     * qualifies when the gap is at least 1, for example when the current year is one more than the
     * end year.
     */
    private boolean isGraduatedLongEnough(long time, long now) {
        //毕业年份早于今年
        int year1 = LText.getInt(formatYear(now));
        String eduEndTimeStr = String.valueOf(time);
        int year2 = 0;
        // A value of four digits or fewer, including 0, yields no year. The check after this then
        // sets it to the current year, which gives a gap of 0 and false.
        if (eduEndTimeStr.length() > 4) {
            year2 = LText.getInt(eduEndTimeStr.substring(0, 4));
        }
        if (year2 <= 0) year2 = year1;
        int year = year1 - year2;
        return year >= 1;
    }

    private String formatYear(long time) {
        return new SimpleDateFormat("yyyy").format(new Date(time));
    }
}
