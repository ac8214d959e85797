/*
 * Tracks whether the app is in the foreground by watching activity resume and pause events, and
 * notifies registered listeners when that state flips. A pause counts as going to the background
 * only if no activity resumes within 500 ms, so switching between two activities produces no
 * events. register must be called once with the Application; until then getInstance returns null.
 */
package com.mitera.bradelia.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mitera.bradelia.base.App;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {

        void onForeground();

        void onBackground();
    }

    private volatile static ForegroundMonitor instance;

    /**
     * The delayed background check posted by the latest pause, kept so that a following resume or
     * pause can remove it.
     */
    Runnable pendingBackgroundCheck;
    /**
     * resumed means the app is currently treated as foreground; paused means the most recent
     * lifecycle event was a pause.
     */
    private boolean resumed = false;
    private boolean paused = true;
    String stateName = "foreground";
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    private ForegroundMonitor() {
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public static void register(Application application) {
        // Double-checked locking on the volatile field ensures concurrent first calls register
        // only one callback instance.
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
    }

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // onForeground fires only when coming from the background. For example, if A pauses and B
        // resumes 100 ms later, the pending check is removed and resumed is still true, so no
        // listener is called.
        boolean wasBackground = !resumed;
        resumed = true;
        if (pendingBackgroundCheck != null) {
            App.get().getMainHandler().removeCallbacks(pendingBackgroundCheck);
        }
        if (wasBackground) {
            Iterator<ForegroundListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                try {
                    // A listener that throws is ignored so the remaining listeners still run.
                    iterator.next().onForeground();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (pendingBackgroundCheck != null) {
            App.get().getMainHandler().removeCallbacks(pendingBackgroundCheck);
        }
        App.get().getMainHandler().postDelayed(pendingBackgroundCheck = new Runnable() {
            @Override
            public void run() {
                // Both flags must still hold after 500 ms; a resume in between sets paused to
                // false, so the app is not reported as backgrounded.
                if (resumed && paused) {
                    resumed = false;
                    Iterator<ForegroundListener> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        try {
                            iterator.next().onBackground();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
