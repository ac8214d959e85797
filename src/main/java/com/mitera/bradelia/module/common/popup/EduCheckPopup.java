/*
 * A singleton PopupTask for the education check popup that allows at most one showing per calendar
 * week for each user. The time of the last showing is kept in the shared preferences under a
 * user-specific key. shouldShow moves both that time and now back to the first day of their weeks
 * and compares the results, and markShown records now and clears the held data.
 */
package com.mitera.bradelia.module.common.popup;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;

import java.util.Calendar;
import java.util.Locale;

import net.bradelia.api.GeekCheckEduDegreeResponse;

public class EduCheckPopup extends PopupTask<GeekCheckEduDegreeResponse> {
    private static final String timeKey = AppConstants.appPrefix + ".GEEK_EDU_CHECK_POPUP_TIME_KEY";
    private static EduCheckPopup instance = new EduCheckPopup();

    public static EduCheckPopup getInstance() {
        return instance;
    }

    @Override
    protected boolean shouldShow() {
        //每周最多展示一次
        long lastTime = getLastShownTime();
        boolean canShow = false;
        if (lastTime == 0) canShow = true;
        else {
            long now = System.currentTimeMillis();
            if (isDifferentWeek(lastTime, now)) {
                canShow = true;
            }
        }
        return canShow;
    }

    @Override
    protected void markShown() {
        // Recording the time here is what holds back the next showing until a later week.
        getPreferences().putLong(timeKey + "_" + UserManager.getUserId(), System.currentTimeMillis());
        clearData();
    }

    @Override
    protected long getLastShownTime() {
        return getPreferences().getLong(timeKey + "_" + UserManager.getUserId());
    }

    /**
     * Week boundaries follow the default locale's calendar rules.
     */
    private boolean isDifferentWeek(long time, long now) {
        Calendar c1 = Calendar.getInstance(Locale.getDefault());
        c1.setTimeInMillis(time);
        // The number of days back from the locale's first day of the week is added to 7 and taken
        // modulo 7 so it is never negative. For example, with Sunday (1) as the first day, a
        // Wednesday (4) gives (4 - 1 + 7) % 7 = 3 and moves back three days to Sunday.
        c1.add(Calendar.DAY_OF_MONTH, -((c1.get(Calendar.DAY_OF_WEEK) - c1.getFirstDayOfWeek() + 7) % 7));
        Calendar c2 = Calendar.getInstance(Locale.getDefault());
        c2.setTimeInMillis(now);
        c2.add(Calendar.DAY_OF_MONTH, -((c2.get(Calendar.DAY_OF_WEEK) - c2.getFirstDayOfWeek() + 7) % 7));
        // Only the date fields are compared after the move, so the time of day makes no
        // difference. Comparing the year as well keeps equal day numbers in different years from
        // matching.
        return c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)
                || c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR);
    }
}
