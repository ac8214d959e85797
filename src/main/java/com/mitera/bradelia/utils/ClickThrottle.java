package com.mitera.bradelia.utils;

import android.view.View;

/**
 * Keeps a view from being tapped twice in a row: it is disabled for the interval after it is
 * applied, then enabled again.
 */
public class ClickThrottle {
    private long interval = 500L;

    public static ClickThrottle create() {
        return new ClickThrottle();
    }

    public ClickThrottle setInterval(long millis) {
        interval = millis;
        return this;
    }

    public void apply(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, interval);
    }
}
