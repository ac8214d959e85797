/*
 * Widens the over-scroll range only for touch scrolls, so a finger can drag the content up to 60
 * dp past either end, while flings keep the range the framework passes in. Over-scroll is switched
 * on in every case and the scrollbar is hidden.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that lets its content be pulled a little past either end. */
public class ElasticityHorizontalScrollView extends HorizontalScrollView {

    private static final int MAX_OVER_SCROLL_DP = 60;

    public ElasticityHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ElasticityHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Converts the dp limit to pixels with the screen density: at density 3.0, 60 dp gives 180
        // px. The cast drops any fraction.
        int elastic = (int) (MAX_OVER_SCROLL_DP * getResources().getDisplayMetrics().density);
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                isTouchEvent ? elastic : maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
