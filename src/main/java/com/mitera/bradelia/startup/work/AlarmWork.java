/*
 * Startup step that stamps the usage-timer start times and manages a reminder alarm for users who
 * have not logged in. On the first logged-out start it records that time and sets a wakeup alarm
 * five minutes ahead on the elapsed-realtime clock. A logged-in start stores 0 and cancels the
 * alarm.
 */
package com.mitera.bradelia.startup.work;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.receiver.AlarmManagerReceiver;
import com.zalsara.lbase.util.SP;

public class AlarmWork extends Work {

    AlarmWork(Handler handler) {
        super(handler);
    }

    @Override
    boolean execute(Object[] args) {
        long currentTimeMillis = System.currentTimeMillis();
        // 使用时长记录表
        SP.get().putLong(AppConstants.recordStartTimerKey, currentTimeMillis);
        SP.get().putLong(AppConstants.recordRecoveryTimerKey, currentTimeMillis);

        Context context = App.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = AlarmManagerReceiver.buildAlarmIntent(context);
        if (UserManager.isLoggedIn()) {
            SP.get().putLong(AppConstants.appFirstOpenTimeNoneLoginKey, 0);
            alarmManager.cancel(pendingIntent);
        } else {
            // -1 means nothing recorded yet, and 0 means a logged-in start was seen. Any other
            // value is an earlier first-open time, and then the alarm is left as it is.
            long appFirstOpenTimeNoneLogin = SP.get().getLong(AppConstants.appFirstOpenTimeNoneLoginKey, -1);
            if (appFirstOpenTimeNoneLogin == -1) {
                SP.get().putLong(AppConstants.appFirstOpenTimeNoneLoginKey, currentTimeMillis);
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() +
                        AlarmManagerReceiver.minutesToMillis(5), pendingIntent);
            } else if (appFirstOpenTimeNoneLogin == 0) {
                alarmManager.cancel(pendingIntent);
            }
        }
        // Returning true lets the chain move on straight away.
        return true;
    }
}
