package com.mitera.bradelia.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Whether a touch fell outside the text field that has the focus (the keyboard then goes away).
 */
public class TouchUtils {

    public static boolean isTouchOutside(View focus, MotionEvent event) {
        if (!(focus instanceof EditText) || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int[] location = new int[2];
        focus.getLocationInWindow(location);
        float x = event.getX();
        float y = event.getY();
        return x < location[0] || x > location[0] + focus.getWidth()
                || y < location[1] || y > location[1] + focus.getHeight();
    }
}
