package com.mitera.bradelia.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

/**
 * PagerSlidingTabStrip2 whose tabs can be views of the adapter's own (TabViewProvider), and which
 * reports a second tap on the tab already shown (OnDoubleTabListener).
 */
public class PagerSlidingTabStrip3 extends PagerSlidingTabStrip2 {

    /** An adapter that makes its own tab views and shows their selection. */
    public interface TabViewProvider extends PagerSlidingTabStrip2.TabViewProvider {
        void setTabSelected(int position, boolean selected);
    }

    public interface OnDoubleTabListener {
        void onTabDoubleClick(View tabItemView, int position);
    }

    private OnDoubleTabListener doubleTabListener;

    public PagerSlidingTabStrip3(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoubleTabListener(OnDoubleTabListener listener) {
        doubleTabListener = listener;
    }

    @Override
    protected void onTabClick(View tab, int position) {
        if (pager != null && pager.getCurrentItem() == position && doubleTabListener != null) {
            doubleTabListener.onTabDoubleClick(tab, position);
        }
        super.onTabClick(tab, position);
    }

    @Override
    protected void select(int position) {
        super.select(position);
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter instanceof TabViewProvider) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ((TabViewProvider) adapter).setTabSelected(i, i == position);
            }
        }
    }
}
