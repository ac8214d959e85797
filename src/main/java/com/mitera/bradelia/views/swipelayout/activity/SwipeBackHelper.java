/*
 * Sets up swipe-to-go-back for an activity. setupSwipeLayout clears the window backgrounds and
 * inflates a SwipeBackLayout, attach later hands the activity to that layout, and findViewById
 * searches inside it. attach relies on setupSwipeLayout having run first, because it uses the
 * layout that call creates.
 */
package com.mitera.bradelia.views.swipelayout.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.swipelayout.SwipeBackLayout;
import com.mitera.bradelia.views.swipelayout.SwipeBackUtils;

public class SwipeBackHelper {
    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    // 尽量在onCreate调用
    public void setupSwipeLayout() {
        // The window and its decor view both lose their backgrounds before the layout is built.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);

        // Inflated with no parent, since attachToActivity places the layout later.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity)
                .inflate(R.layout.swipeback_layout, null);

        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Each edge touch calls SwipeBackUtils.convertActivityToTranslucent; the other two
                // callbacks do nothing.
                SwipeBackUtils.convertActivityToTranslucent(activity);
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
    }

    // 尽量在onPostCreate调用
    public void attach() {
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        // Returns null until setupSwipeLayout has created the layout.
        return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
    }
}
