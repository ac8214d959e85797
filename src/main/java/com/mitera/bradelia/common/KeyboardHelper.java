package com.mitera.bradelia.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Whether a touch should close the keyboard: it fell outside the focused text field.
 */
public class KeyboardHelper {

    public static boolean shouldHideKeyboard(View focus, MotionEvent event) {
        return TouchUtils.isTouchOutside(focus, event);
    }
}
