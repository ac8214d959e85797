/*
 * Reports whether the system allows this app to post notifications. It reads the hidden
 * OP_POST_NOTIFICATION op code and calls checkOpNoThrow through reflection on AppOpsManager.
 */
package com.lordera.b.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsUtils {
    public static boolean isAppOpAllowed(Context context) {
        // AppOpsManager exists from API 19; below that, or when any reflective step throws, the
        // method returns true.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsMgr = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();

            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> mAppOpsMgrClz = Class.forName(AppOpsManager.class
                        .getName());
                Method func = mAppOpsMgrClz.getMethod("checkOpNoThrow",
                        new Class[] { int.class, int.class, String.class });
                Field field = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION");
                final Class<Integer> intClz = Integer.class;
                // field.get ignores its argument for a static field, so the passed class only
                // fills the slot.
                Object ret = func.invoke(appOpsMgr,
                        ((Integer) field.get(intClz)).intValue(), uid, pkg);
                // Only MODE_ALLOWED counts; ignored, errored or default modes give false.
                return (((Integer) ret).intValue() == AppOpsManager.MODE_ALLOWED);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return true;
    }
}
