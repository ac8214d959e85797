/*
 * Reacts to a login-state change by bringing the app's background services in line with the
 * current session. onAccountChanged asks UserManager whether a user is logged in and takes either
 * the login path or the logout path. The login path registers push, starts sync services, connects
 * chat, subscribes NewMessageNotifier to chat messages and cancels the reminder alarm that
 * AlarmManagerReceiver schedules. The logout path unregisters push, stops both services,
 * unsubscribes the notifier and disconnects chat.
 */
package com.mitera.bradelia.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactSyncer;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.module.login.service.RefreshUserInfoService;
import com.mitera.bradelia.push.MessagePushManager;
import com.mitera.bradelia.service.ConfigSyncService;
import com.mitera.bradelia.service.ScreenAdvertService;
import com.zalsara.lbase.util.SP;

import message.chat.ChatManager;

/**
 * 用户登入登出时的处理
 */
public class AccountStateHandler {
    /**
     * The live login state decides the path, not the flag; justLoggedIn only matters on the login
     * path.
     */
    public static void onAccountChanged(Context context, boolean justLoggedIn) {
        if (UserManager.isLogin()) onUserLoggedIn(context, justLoggedIn);
        else onUserLoggedOut(context);
    }

    private static void onUserLoggedIn(Context context, boolean justLoggedIn) {
        //注册推送
        MessagePushManager.register();
        ScreenAdvertService.update(context);
        // RefreshUserInfoService starts only on a fresh login; ConfigSyncService below starts on
        // every call that finds a logged-in user.
        if (justLoggedIn)
            //刷新用户信息
            ActivityNavigator.startService(context, RefreshUserInfoService.class);
        //开启配置同步
        ActivityNavigator.startService(context, ConfigSyncService.class);
        ContactSyncer.getInstance().refresh();
        //刷新开关
        SwitchManager.refresh();
        //连接聊天服务
        ChatManager.getInstance().connect();
        //注册新消息监听
        TransferManager.getInstance().getChatTransfer().register(NewMessageNotifier.getInstance());
        //注销挽回推送
        SP.get().putLong(AppConstants.appFirstOpenTimeNoneLoginKey, 0);
        // Request code R.string.app_name and the target AlarmManagerReceiver match
        // AlarmManagerReceiver.buildAlarmIntent, so this PendingIntent matches the scheduled one
        // and cancel removes it.
        PendingIntent pi = PendingIntent.getBroadcast(context, R.string.app_name,
                new Intent(context, AlarmManagerReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

    /**
     * Leaves the stored first-open time and the reminder alarm untouched.
     */
    private static void onUserLoggedOut(Context context) {
        MessagePushManager.unregister();
        ScreenAdvertService.update(context);

        ActivityNavigator.stopService(context, RefreshUserInfoService.class);
        ActivityNavigator.stopService(context, ConfigSyncService.class);
        //注销新消息监听
        TransferManager.getInstance().getChatTransfer().unregister(NewMessageNotifier.getInstance());

        ChatManager.getInstance().disconnect();
    }

}
