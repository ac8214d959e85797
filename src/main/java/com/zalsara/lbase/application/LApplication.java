package com.zalsara.lbase.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The base Application of the lbase library: keeps the list of live activities (LActivity adds and
 * removes itself) and gives the context and the screen size to the library's classes.
 */
public class LApplication extends Application {
    private static LApplication instance;
    private final List<Activity> activityList = new ArrayList<>();

    public LApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static LApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext() != null ? getApplicationContext() : this;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void delActivity(Activity activity) {
        activityList.remove(activity);
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getDisplayHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
