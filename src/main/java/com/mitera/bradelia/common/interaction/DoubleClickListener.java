/*
 * Click listener that fires a callback when two clicks on the attached view land less than 400 ms
 * apart.
 */
package com.mitera.bradelia.common.interaction;

import android.view.View;

public class DoubleClickListener implements View.OnClickListener {

    private long lastClickTime;
    private DoubleClickCallback callback;

    public void attachTo(View view, DoubleClickCallback callback) {
        this.callback = callback;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click becomes the new reference time, so three clicks 300 ms apart fire the
        // callback twice.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < 400) {
                if (callback != null) {
                    callback.onDoubleClick();
                }
            }
            lastClickTime = now;
        }
    }

    public interface DoubleClickCallback {
        void onDoubleClick();
    }
}
