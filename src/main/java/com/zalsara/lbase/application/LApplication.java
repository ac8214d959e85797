package com.zalsara.lbase.application;

import android.app.Application;
import android.content.Context;

import com.zalsara.lbase.activity.LActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The base Application of the lbase library: keeps the list of live activities (LActivity adds and
 * removes itself) and gives the context and the screen size to the library's classes.
 */
public class LApplication extends Application {
    private static LApplication instance;
    private final List<LActivity> activityList = new ArrayList<>();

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

    /** The activity in front when there is one (the last one started that isn't finishing), else the application's context. */
    public Context getContext() {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            if (!activityList.get(i).isFinishing()) return activityList.get(i);
        }
        return getApplicationContext() != null ? getApplicationContext() : this;
    }

    public void addActivity(LActivity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void delActivity(LActivity activity) {
        activityList.remove(activity);
    }

    public List<LActivity> getActivityList() {
        return activityList;
    }

    public int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getDisplayHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
