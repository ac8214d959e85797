/*
 * Shows server-pushed popup tasks of type 9 (a two-button dialog) and type 10 (a location prompt)
 * on whatever Activity the app currently holds. schedule either posts a task to the main thread
 * after 2 seconds or, when the app is in the background, saves it to the database. submitQueryTask
 * later reloads saved tasks on a worker thread and posts at most one unexpired task per type.
 * DialogTaskRunnable rechecks expiry and the Activity before handing off to the dialog or location
 * path. The static returnedFromSettings flag ties the location dialog's settings button to
 * requestLocationOnReturn.
 */
package com.mitera.bradelia.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.entity.ChatDialogTaskBean;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.utils.HomeKeyUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗任务管理
 */
public class DialogTaskManager {

    /**
     * Posts to the main looper so dialogs are built on the UI thread even when queryTask runs on
     * the executor.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the user leaves for system settings from the location dialog;
     * requestLocationOnReturn consumes it once.
     */
    private static boolean returnedFromSettings = false;

    public static void schedule(ChatDialogTaskBean task) {
        // Both app-state checks must report the app as not in front before the task is deferred to
        // the database; otherwise it is shown after a 2000 ms delay.
        if (HomeKeyUtil.getAppState() != 1 && !HomeKeyUtil.isForeground()) {
            //程序已退到后台，保存到db，等下次从后台返回时处理
            ChatDialogTaskBean.save(task);
        } else {
            //程序在前台
            mainHandler.postDelayed(new DialogTaskRunnable(task), 2000);
        }
    }

    private static Runnable queryTask = new Runnable() {
        @Override
        public void run() {
            // Loads saved type 9 tasks for the current user and identity. The list is scanned from
            // the end, only the first unexpired task found is posted, and then every loaded row is
            // deleted, expired or not; e.g. with end times [past, future A, future B], only B is
            // shown and all three rows go.
            List<ChatDialogTaskBean> dialogTaskBeanList = ChatDialogTaskBean.queryAll(UserManager.getUid(), UserManager.getIdentity().get(), 9);
            if (dialogTaskBeanList != null && !dialogTaskBeanList.isEmpty()) {
                for (int i = dialogTaskBeanList.size() - 1; i >= 0; i--) {
                    ChatDialogTaskBean bean = dialogTaskBeanList.get(i);
                    if (bean.endTime > System.currentTimeMillis()) {
                        mainHandler.postDelayed(new DialogTaskRunnable(bean), 2000);
                        break;
                    }
                }
                ChatDialogTaskBean.deleteAll(dialogTaskBeanList);
            }

            // Type 10 tasks get the same treatment independently, so one dialog task and one
            // location task can both be posted.
            List<ChatDialogTaskBean> locationTaskBeanList = ChatDialogTaskBean.queryAll(UserManager.getUid(), UserManager.getIdentity().get(), 10);
            if (locationTaskBeanList != null && !locationTaskBeanList.isEmpty()) {
                for (int i = locationTaskBeanList.size() - 1; i >= 0; i--) {
                    ChatDialogTaskBean bean = locationTaskBeanList.get(i);
                    if (bean.endTime > System.currentTimeMillis()) {
                        mainHandler.postDelayed(new DialogTaskRunnable(bean), 2000);
                        break;
                    }
                }
                ChatDialogTaskBean.deleteAll(locationTaskBeanList);
            }
        }
    };

    public static void submitQueryTask() {
        ThreadUtils.scheduledExecutor.submit(queryTask);
    }

    /**
     * Built either directly by schedule or from saved rows, and run on the main thread after the
     * 2000 ms delay.
     */
    private static class DialogTaskRunnable implements Runnable {

        private ChatDialogTaskBean task;

        DialogTaskRunnable(ChatDialogTaskBean task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Expiry is checked again at run time because the delay or a stay in the database may
            // have carried the task past endTime.
            if (task == null || task.endTime <= System.currentTimeMillis())
                return;

            Context context = App.get().getContext();
            if (context == null) {
                Log.d("DialogTask", "Context === null");
                return;
            }

            // Dialogs need an Activity window, so a non-Activity context drops the task without
            // retrying.
            if (!(context instanceof Activity)) {
                Log.d("DialogTask", "context is not Activity");
                return;
            }

            final Activity activity = (Activity) context;
            // Only type 9 is tracked here; type 10 tracking happens in showLocationDialog with p5
            // forced.
            if (task.type == 9) {
                showDialog(activity, task);
                trackPointStatics(task.pointStatics, false);
            } else if (task.type == 10) {
                showWithLocation(activity, task);
            }
        }
    }

    private static void showDialog(final Activity activity, final ChatDialogTaskBean task) {
        CommonDialog dialog = new CommonDialog.Builder(activity).setDefaultCustomType()
                .setTitle(task.title)
                .setMessage(task.desc)
                .setCancelButton(task.leftButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left button runs its protocol only when one is set and it is not a
                        // close-dialog action; otherwise nothing is dispatched.
                        if (!TextUtils.isEmpty(task.leftProtocol)) {
                            SchemeRouter router = new SchemeRouter(activity, task.leftProtocol);
                            if (!router.isCloseDialogAction()) {
                                router.dispatch();
                            }
                        }
                    }
                })
                .setConfirmButton(task.rightButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeRouter router = new SchemeRouter(activity, task.rightProtocol);
                        router.dispatch();
                    }
                })
                .create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private static void showWithLocation(final Activity activity, final ChatDialogTaskBean task) {
        boolean needRequestLocation = false;
        // Runtime location permission exists only from API 23, so older devices go straight to a
        // location request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRequestLocation = true;
        }
        if (needRequestLocation) {
            if (!PermissionRequester.hasPermissions(App.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationDialog(task);
            } else {
                requestLocation(activity, task);
            }
        } else {
            requestLocation(activity, task);
        }
    }

    private static void showLocationDialog(final ChatDialogTaskBean task) {
        // The current context is fetched again because this can run later from a location
        // callback, when the foreground Activity may have changed.
        Context context = App.get().getContext();
        if (context == null || !(context instanceof Activity))
            return;

        final Activity activity = (Activity) context;
        CommonDialog dialog = new CommonDialog.Builder(activity).setDefaultCustomType()
                .setTitle(task.title)
                .setMessage(task.desc)
                .setCancelButton(task.leftButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(task.leftProtocol)) {
                            SchemeRouter router = new SchemeRouter(activity, task.leftProtocol);
                            if (!router.isCloseDialogAction()) {
                                router.dispatch();
                            }
                        }
                    }
                })
                .setConfirmButton(task.rightButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the flag before leaving lets requestLocationOnReturn retry
                        // location once the user comes back with permission granted.
                        returnedFromSettings = true;
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivity(intent);
                    }
                })
                .create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
        // Tracked with isP5 true, which sends p5 as 1 whatever the JSON holds.
        trackPointStatics(task.pointStatics, true);
    }

    private static void requestLocation(Context context, final ChatDialogTaskBean task) {
        LocationService locationService = new LocationService(context);
        locationService.setLocationCallback(new LocationService.LocationCallback() {
            @Override
            public void onLocationCallback(boolean isSuccess, LocationService.LocationBean data) {
                // A successful fix needs no further action here; a failure or missing data falls
                // back to the dialog that sends the user to settings.
                if (isSuccess && data != null) {
                    //定位成功
                } else {
                    showLocationDialog(task);
                }
            }
        });
        locationService.startLocation();
    }

    public static void requestLocationOnReturn(Context context) {
        // The flag is cleared before the permission check, so only the first call after visiting
        // settings can start a location request, and only if fine location is now granted; the
        // result is ignored.
        if (returnedFromSettings) {
            returnedFromSettings = false;
            if (PermissionRequester.hasPermissions(App.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                LocationService locationService = new LocationService(context);
                locationService.setLocationCallback(new LocationService.LocationCallback() {
                    @Override
                    public void onLocationCallback(boolean isSuccess, LocationService.LocationBean data) {

                    }
                });
                locationService.startLocation();
            }
        }
    }

    private static void trackPointStatics(String pointStatics, boolean isP5) {
        if (!TextUtils.isEmpty(pointStatics)) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(pointStatics);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // optString yields an empty string for missing keys, so p3 is always sent, possibly
            // empty. Invalid JSON or an empty action sends nothing. For example, action a, p3 b
            // and p5 c with isP5 false sends a, b and c; with isP5 true, p5 becomes 1.
            String action = jsonObj.optString("action");
            String p3 = jsonObj.optString("p3");
            String p5 = jsonObj.optString("p5");
            if (!TextUtils.isEmpty(action)) {
                Analytics analytics = Analytics.create();
                analytics.setAction(action);
                analytics.addParam("p3", p3);
                if (isP5) {
                    analytics.addParam("p5", "1");
                } else if (!TextUtils.isEmpty(p5)) {
                    analytics.addParam("p5", p5);
                }
                analytics.send();
            }
        }
    }

}
