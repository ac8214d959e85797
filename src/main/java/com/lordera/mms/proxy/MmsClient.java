package com.lordera.mms.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.lordera.mms.common.ProfileProvider;
import com.lordera.mms.service.MMSServiceNative;
import com.lordera.mms.utils.ConnectionUtils;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;

/**
 * Sets up the MMS client once per process: logging, error reports and the server profile, and in
 * the app's main process the link to the message service and its foreground state.
 */
public class MmsClient {

    public static class Options {
        final ProfileProvider profile;
        final MMSLogger.LogSink logger;
        final ExceptionUtils.ExceptionPoster poster;

        public Options(ProfileProvider profile, MMSLogger.LogSink logger, ExceptionUtils.ExceptionPoster poster) {
            this.profile = profile;
            this.logger = logger;
            this.poster = poster;
        }
    }

    public static void init(Application application, Options options) {
        MMSLogger.setSink(options.logger);
        ExceptionUtils.setPoster(options.poster);
        MMSServiceNative.setServerProfile(options.profile);
        if (ConnectionUtils.isMainProcess(application)) {
            MqttManager.getInstance().init(application, serviceProcessType(application));
            application.registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
    }

    /**
     * 0 when the manifest puts the service in a process of its own, 1 when it runs in this one.
     */
    private static int serviceProcessType(Application application) {
        try {
            ServiceInfo info = application.getPackageManager().getServiceInfo(
                    new ComponentName(application, MMSServiceNative.class), 0);
            String own = ConnectionUtils.getProcessName(application);
            return info.processName == null || info.processName.equals(own) ? 1 : 0;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * The app is in the foreground while one of its activities is started.
     */
    private static class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        private int started;

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                MqttManager.getInstance().setForeground(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0 && --started == 0) {
                MqttManager.getInstance().setForeground(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
