package com.mitera.bradelia.startup.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.launcher.LauncherPopActivity;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertBean;

/**
 * The startup chain run by the splash screen: database upgrade, managers, contacts, chat and
 * device, receivers, alarm, activity report, debug tools, the splash advert, then launch().
 * Each step runs on the main thread, in this order.
 */
public class StartupFlow {

    /** Told the database upgrade's progress; current == total when it is done. */
    public interface StartupListener {
        void onProgress(int current, int total);
    }

    private final Activity activity;
    private StartupListener listener;

    public StartupFlow(Activity activity) {
        this.activity = activity;
    }

    public void setListener(StartupListener listener) {
        this.listener = listener;
    }

    public void start() {
        Handler handler = new Handler(Looper.getMainLooper());
        Work[] works = {
                new DbUpgradeWork(handler, listener),
                new ManagerInitWork(handler),
                new MqttInitWork(handler),
                new ImeiWork(handler),
                new NetReceiverWork(handler),
                new AlarmWork(handler),
                new AppActiveWork(handler),
                new DebugToolsWork(handler),
                new ScreenAdvertWork(handler),
                new CompleteWork(activity, handler),
        };
        for (int i = 0; i < works.length - 1; i++) {
            works[i].setNext(works[i + 1]);
        }
        works[0].start();
    }

    /**
     * Leaves the splash (or advert) screen: to the advert when there is one, else to the main
     * screen when logged in, else to the login entry. The intent's extras (a notification's link)
     * go along.
     */
    public static void launch(Activity activity, Intent intent, ScreenAdvertBean advert) {
        Intent next;
        if (advert != null) {
            next = new Intent(activity, LauncherPopActivity.class);
            next.putExtra(AppConstants.dataEntity, advert);
        } else if (UserManager.isLoggedIn()) {
            next = new Intent(activity, MainActivity.class);
        } else {
            next = new Intent(activity, GetStartedActivity.class);
        }
        if (intent != null && intent.getExtras() != null) {
            next.putExtras(intent.getExtras());
            if (advert == null) {
                next.removeExtra(AppConstants.dataEntity);
            } else {
                next.putExtra(AppConstants.dataEntity, advert);
            }
        }
        ActivityNavigator.startActivityAndFinish(activity, next, true);
    }
}
