/*
 * A ViewPager without overscroll glow that can size its height to its tallest page and that
 * disables registered parent view groups while the user drags it. Parents are registered through
 * setNestedParent or addNestedParent; onTouchEvent disables each of them on move and enables each
 * again on up or cancel. Height wrapping stays off until setIsWrapContent(true), after which each
 * measure pass measures the pager twice, once to create the pages and once with the height they
 * need.
 */
package com.mitera.bradelia.views.cycle.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MViewPager extends ViewPager{

    private boolean wrapContent = false;

    /**
     * Parents toggled during drags; the same group can be added more than once, and each entry is
     * toggled.
     */
    private List<ViewGroup> nestedParents = new ArrayList<>();

    public MViewPager(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Replaces every registered parent with this single one.
     */
    public void setNestedParent(final ViewGroup nestedParent) {
        nestedParents.clear();
        nestedParents.add(nestedParent);
    }

    public void addNestedParent(final ViewGroup nestedParent) {
        nestedParents.add(nestedParent);
    }

    public void setIsWrapContent(boolean isWrapContent) {
        this.wrapContent = isWrapContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wrapContent) {
            // The pager adds its pages while it measures, so they are measured after it has.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page is measured with an unspecified height so it reports its natural
                // height, and the largest becomes the exact height for the second measure; pages
                // of 300 and 450 px give an exact spec of 450.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!nestedParents.isEmpty()) {
            // ACTION_DOWN changes nothing, so parents stay enabled until the first move. getAction
            // is compared without masking, so pointer actions from extra fingers match no case.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    for (ViewGroup nestedParent : nestedParents) {
                        nestedParent.setEnabled(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (ViewGroup nestedParent : nestedParents) {
                        nestedParent.setEnabled(false);
                    }
                    break;
            }
        }
        // Toggling parents is only a side effect; every event still goes to the base pager.
        return super.onTouchEvent(ev);
    }

}
