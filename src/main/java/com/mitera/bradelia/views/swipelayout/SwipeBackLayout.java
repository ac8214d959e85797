/*
 * Reparents an activity's content into this layout and uses a ViewDragHelper tracking the left
 * edge to drag that content to the right. A drag starting on the left edge captures the content,
 * and each move updates scrollPercent. Listeners are told once per gesture when the drag reaches
 * THRESHOLD, and the activity finishes without a transition once the content is a full width off.
 * Releasing settles the content either off screen or back to 0, driven frame by frame through
 * computeScroll. attachToActivity must run first, since content stays null until then and nothing
 * can be captured.
 */
package com.mitera.bradelia.views.swipelayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets the user drag it off to the right from the left edge; past
 * a third of the width the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Fraction of the width past which a release settles the content off screen and listeners get
     * onScrollOverThreshold.
     */
    private static final float THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onEdgeTouch(int edgeFlag);

        void onScrollStateChange(int state, float scrollPercent);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View content;
    private float scrollPercent;
    /**
     * Reset on each edge touch, so onScrollOverThreshold fires at most once per gesture.
     */
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** Moves the activity's content from its decor view into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        // Returning when the decor's first child is already this layout keeps a second call from
        // nesting the layout inside itself.
        if (child == null || child == this) {
            return;
        }
        decor.removeView(child);
        addView(child);
        content = child;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming here, so the helper sees
        // the whole drag.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle animation one step; posting another frame repeats
        // this until the animation ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Listeners hear of every left-edge touch, but only the content view is captured.
            boolean edge = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edge) {
                overThreshold = false;
                for (SwipeListener l : listeners) {
                    l.onEdgeTouch(ViewDragHelper.EDGE_LEFT);
                }
            }
            return child == content && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps left to 0..width, so the content moves only rightwards and never past one
            // full width.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // For example, width 1080 and left 324 give 0.3, which reaches THRESHOLD; a zero width
            // gives 0 instead of dividing by zero.
            scrollPercent = getWidth() == 0 ? 0 : (float) left / getWidth();
            if (!overThreshold && scrollPercent >= THRESHOLD) {
                overThreshold = true;
                for (SwipeListener l : listeners) {
                    l.onScrollOverThreshold();
                }
            }
            // Reaching 1, as at the end of a settle to the full width, finishes the activity.
            // isFinishing stops later position changes from calling finish again. The zero
            // transition drops the exit animation, since the content is already off screen.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling, or a release beyond THRESHOLD, settles the content at the full
            // width, which leads to the finish above; otherwise the content returns to 0.
            int left = xvel > 0 || scrollPercent > THRESHOLD ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            // invalidate starts the computeScroll loop that drives the settle.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener l : listeners) {
                l.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
