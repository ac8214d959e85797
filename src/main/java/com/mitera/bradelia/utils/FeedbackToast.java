/*
 * Shows a centered short toast with one of three rating icons and replaces any toast still on
 * screen. The three public methods only choose the icon code passed to showFeedbackToast.
 */
package com.mitera.bradelia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;

public class FeedbackToast {
    private static Toast toast;

    public static void showNotGoodToast() {
        showFeedbackToast(0);
    }

    public static void showNormalToast() {
        showFeedbackToast(1);
    }

    public static void showSatisfiedToast() {
        showFeedbackToast(2);
    }

    // 0：不满意，1：一般，2：满意
    private static void showFeedbackToast(int extraIntimate) {
        // Cancelling the previous toast stops rapid calls from queueing several toasts one after
        // another.
        if (toast != null) {
            toast.cancel();
        }

        Context context = App.get().getContext();
        View layout = LayoutInflater.from(context).inflate(R.layout.view_feedback_toast, null);
        ImageView iconView = (ImageView) layout.findViewById(R.id.iv_feedback_icon);

        // A code other than 0, 1 or 2 leaves whatever icon the layout defines.
        if (extraIntimate == 0) {
            iconView.setImageResource(R.mipmap.ic_evaluation_not_good_gray);
        } else if (extraIntimate == 1) {
            iconView.setImageResource(R.mipmap.ic_evaluation_normal_gray);
        } else if (extraIntimate == 2) {
            iconView.setImageResource(R.mipmap.ic_evaluation_satisfied_gray);
        }

        // The new toast is stored in the static field so the next call can cancel it.
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
