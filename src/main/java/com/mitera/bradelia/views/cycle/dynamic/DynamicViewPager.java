package com.mitera.bradelia.views.cycle.dynamic;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager whose edge pages are the load pages of DynamicPagerAdapter. Settling on such a page
 * tells the LoadMoreListener, which then fetches the next batch.
 */
public class DynamicViewPager extends ViewPager {

    public interface LoadMoreListener {
        void onReachStart();

        void onReachEnd();
    }

    private boolean loadMoreAtStart;
    private boolean loadMoreAtEnd;
    private LoadMoreListener loadMoreListener;

    public DynamicViewPager(Context context) {
        this(context, null);
    }

    public DynamicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added to the listener list, so setOnPageChangeListener from the screens leaves it in place.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PagerAdapter adapter = getAdapter();
                if (loadMoreListener == null || adapter == null) return;
                if (loadMoreAtStart && position == 0) {
                    loadMoreListener.onReachStart();
                } else if (loadMoreAtEnd && position == adapter.getCount() - 1) {
                    loadMoreListener.onReachEnd();
                }
            }
        });
    }

    /**
     * Same flags as DynamicPagerAdapter.setSlide: there is never a start page, and slideTop says
     * whether the last page is a load page.
     */
    public void setSlide(boolean slideTop) {
        loadMoreAtStart = false;
        loadMoreAtEnd = slideTop;
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
