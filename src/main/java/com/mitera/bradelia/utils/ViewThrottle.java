/*
 * Static helpers that apply a ClickThrottle with a 700 ms interval to a view, and optionally pass
 * a non-empty message to T.ss. A null view skips the throttle, but the message step still runs.
 */
package com.mitera.bradelia.utils;

import android.view.View;

import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

public class ViewThrottle {

    /**
     * 为控件添加点击事件节流
     */
    public static void throttleClick(View v) {
        applyThrottle(v);
    }

    /**
     * 为控件添加点击事件节流，并显示Toast
     */
    public static void throttleClickWithToast(View v, String message) {
        applyThrottle(v);
        showToast(message);
    }

    /**
     * 应用节流逻辑
     */
    private static void applyThrottle(View targetView) {
        if (targetView != null) {
            ClickThrottle.create()
                    .setInterval(700L) // 设置节流阀时间
                    .apply(targetView); // 对传入的控件节流
        }
    }

    /**
     * 显示Toast
     */
    private static void showToast(String message) {
        if (!LText.empty(message)) {
            T.ss(message);
        }
    }
}
