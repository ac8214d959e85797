/*
 * Pull-to-refresh container that leaves mostly horizontal drags to its children. It records where
 * a touch went down, and on each move it declines to intercept when horizontal travel exceeds
 * vertical; all other events get the normal refresh handling.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startY;
    private float startX;

    public XSwipeRefreshLayout(Context context) {
        super(context);
    }

    public XSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MotionEvent ev1 = MotionEvent.obtain(ev);
                startX = ev1.getX();
                startY = ev1.getY();
                ev1.recycle();
                break;
            case MotionEvent.ACTION_MOVE:
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // For example, a move of 30px sideways and 10px down returns false, so a
                // horizontal scroller keeps the gesture; a tie falls through to super.
                if (distanceX > distanceY) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }


}
