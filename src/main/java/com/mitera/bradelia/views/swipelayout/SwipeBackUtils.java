package com.mitera.bradelia.views.swipelayout;

import android.app.Activity;
import android.os.Build;

/** Makes an activity's window translucent, so the screen below shows while it is swiped away. */
public class SwipeBackUtils {

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
