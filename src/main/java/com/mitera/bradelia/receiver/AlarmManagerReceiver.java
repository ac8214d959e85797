/*
 * Posts a daily reminder notification to a user who is not logged in, counted from the stored
 * first-open time, and reschedules itself each time it fires. onReceive works out the calendar-day
 * distance from that time, picks a message and a delay for that day, shows the notification and
 * sets a one-shot alarm with buildAlarmIntent. The chain ends when the day distance passes 5, or
 * once AccountStateHandler cancels the same PendingIntent and zeroes the stored time on login.
 * millisUntilTomorrowMorning supplies the delay for every case except the first few minutes after
 * the first open.
 */
package com.mitera.bradelia.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.utils.IntentUtils;
import com.zalsara.lbase.util.SP;

import java.util.Calendar;
import java.util.Locale;

/**
 * 按首次打开时间起算的天数，定时推送回访提醒通知。
 */
public class AlarmManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Users in state 1 and BOSS users get no reminder, and no new alarm is set, so the chain
        // stops for them.
        if (UserManager.getUserState() == 1 || UserManager.getUserRole() == ROLE.BOSS) {
            return;
        }
        long nonLoginAppFirstOpenTime = SP.get().getLong(AppConstants.appFirstOpenTimeNoneLoginKey);
        long now = System.currentTimeMillis();

        Calendar firstOpenCalendar = Calendar.getInstance(Locale.getDefault());
        firstOpenCalendar.setTimeInMillis(nonLoginAppFirstOpenTime);

        Calendar nowCalendar = Calendar.getInstance(Locale.getDefault());
        nowCalendar.setTimeInMillis(now);

        // Only calendar dates are compared, not elapsed time. For example, 23:59 on day 99
        // and 00:01 on day 100 count as one day apart.
        int dayDistance = nowCalendar.get(Calendar.DAY_OF_YEAR) - firstOpenCalendar.get(Calendar.DAY_OF_YEAR);
        // Adds the length of each whole year between the two dates. Example: first open on day 365
        // of a 365-day year and now on day 1 of the next year gives 1 - 365 = -364, plus 365 = 1.
        Calendar yearCalendar = (Calendar) firstOpenCalendar.clone();
        while (yearCalendar.get(Calendar.YEAR) < nowCalendar.get(Calendar.YEAR)) {
            dayDistance += yearCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            yearCalendar.add(Calendar.YEAR, 1);
        }
        // Elapsed whole minutes since the first open. A value above 1440 has 1440 taken off once.
        // The result is only read in the day-0 branch.
        int miniteDistance = (int) ((now - nonLoginAppFirstOpenTime) / (60L * 1000L));
        if (miniteDistance > 1440) {
            miniteDistance -= 1440;
        }

        // Returning here sets no new alarm, so nothing fires again for this chain.
        if (dayDistance > 5) {
            return;
        }

        // The prefix stays empty when nobody is logged in or the stored user is null.
        String threeDayNotifyRoleName = "";
        if (UserManager.isLogin()) {
            UserBean user = UserManager.getLoginUser();
            if (user != null)
                threeDayNotifyRoleName = user.name;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = buildAlarmIntent(context);
        long interval = 0;
        String alarmNotify = "";
        // On day 0, a broadcast within 5 minutes of the first open schedules the next one 25
        // minutes later. Later broadcasts on day 0, and every day from 1 to 5, wait until 11:00
        // tomorrow.
        if (dayDistance <= 0) {
            if (miniteDistance <= 5) {
                alarmNotify = threeDayNotifyRoleName + "上次你说想找个理想的工作，这里有一些适合你的，来看看吧";
                interval = minutesToMillis(25);
            } else {
                alarmNotify = threeDayNotifyRoleName + "你以为那是一份工作，其实那是一段人生，来JobHub看看你还有哪些可能性";
                interval = millisUntilTomorrowMorning();
            }
        } else if (dayDistance <= 1) {
            alarmNotify = threeDayNotifyRoleName + "你想要的高薪职位我这里都有";
            interval = millisUntilTomorrowMorning();
        } else if (dayDistance <= 2) {
            alarmNotify = threeDayNotifyRoleName + "渴望太多而机会有点少？或许这里有适合你的工作";
            interval = millisUntilTomorrowMorning();
        } else if (dayDistance <= 3) {
            alarmNotify = threeDayNotifyRoleName + "不去看看行情，怎么知道自己有多优秀？";
            interval = millisUntilTomorrowMorning();
        } else if (dayDistance <= 4) {
            alarmNotify = threeDayNotifyRoleName + "为自己争取到更好的薪水，是任何时候都应该做的事儿";
            interval = millisUntilTomorrowMorning();
        } else {
            alarmNotify = threeDayNotifyRoleName + "有Boss正在寻找像你这样的牛人，不如和他们聊聊";
            interval = millisUntilTomorrowMorning();
        }

        Intent notifyIntent = IntentUtils.createIntent(context, GetStartedActivity.class);
        notifyIntent.putExtra("com.mitera.bradelia.JumpLanding", true);
        IntentUtils.showNotification(context, "JobHub", "JobHub", alarmNotify, notifyIntent, null, null);
        // The delay is measured on the wall clock but added to elapsed realtime. The alarm wakes
        // the device and, having one-shot semantics, must be set again on each run to continue.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pi);
    }

    public static PendingIntent buildAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmManagerReceiver.class);
        // FLAG_UPDATE_CURRENT with the same request code and target reuses one PendingIntent, so
        // each new alarm replaces the previous one.
        return PendingIntent.getBroadcast(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static long minutesToMillis(int minutes) {
        // The 60L literal makes the product long, so large minute counts do not overflow int.
        return minutes * 60L * 1000L;
    }

    // 距明天11:00的毫秒数
    private static long millisUntilTomorrowMorning() {
        // Builds a calendar for tomorrow at 11:00:00 and subtracts the current time. Example: at
        // 09:30 today the result is 25.5 hours. Milliseconds are not cleared, so they carry over
        // from now.
        Calendar nowCalendar = Calendar.getInstance(Locale.getDefault());
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar tomorrowCalendar = Calendar.getInstance(Locale.getDefault());
        tomorrowCalendar.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));
        tomorrowCalendar.set(Calendar.MONTH, nowCalendar.get(Calendar.MONTH));
        // Adding one to DAY_OF_YEAR relies on the calendar's lenient handling to roll past the
        // last day of the year.
        tomorrowCalendar.set(Calendar.DAY_OF_YEAR, nowCalendar.get(Calendar.DAY_OF_YEAR) + 1);
        tomorrowCalendar.set(Calendar.HOUR_OF_DAY, 11);
        tomorrowCalendar.set(Calendar.MINUTE, 0);
        tomorrowCalendar.set(Calendar.SECOND, 0);
        return tomorrowCalendar.getTimeInMillis() - System.currentTimeMillis();
    }
}
