/*
 * Keeps a horizontal row of tab views in step with a ViewPager. setViewPager registers a page
 * listener and builds the tabs from the pager's adapter. Selecting a page restyles the tabs and
 * redraws; a tapped tab moves the pager, which then calls back through onPageSelected. onDraw
 * paints an underline across the row, an indicator under the tab at currentPosition and dividers
 * between tabs, all from style fields. Text-style setters re-run select, drawing setters only
 * invalidate, and padding and expand setters rebuild every tab.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager: one tab per page title, the selected one coloured and underlined by an
 * indicator; tapping a tab shows its page.
 */
public class PagerSlidingTabStrip2 extends HorizontalScrollView {

    /** An adapter that makes its own tab views. */
    public interface TabViewProvider {
        /**
         * Called once per page on every rebuild; an adapter implementing this supplies the tab
         * views itself.
         */
        View getTabView(int position);
    }

    /**
     * Checked after TabViewProvider in createTab; an adapter implementing either one has its own
     * views used as tabs.
     */
    public interface CustomTabProvider {
        View getTabView(int position);
    }

    protected final LinearLayout tabsContainer;
    protected ViewPager pager;
    /**
     * Receives every pager callback after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegate;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the tab drawn with the indicator. It may exceed the number of tabs, in which case
     * onDraw draws no indicator.
     */
    private int currentPosition;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    /**
     * Both text sizes are in sp, as select applies them with COMPLEX_UNIT_SP.
     */
    private int textSize = 14;
    private int selectedTextSize = 14;
    private int indicatorColor = Color.rgb(0x2b, 0x8c, 0x84);
    /**
     * Indicator, underline, offset and padding values are raw pixels and are not scaled by
     * density.
     */
    private int indicatorHeight = 4;
    private int indicatorBottomOffset;
    private int indicatorLeftRightOffset;
    private int indicatorPaddingLeft, indicatorPaddingTop, indicatorPaddingRight, indicatorPaddingBottom;
    private int indicatorRightOffset;
    private int underlineColor = Color.TRANSPARENT;
    private int underlineHeight = 1;
    private int dividerColor = Color.TRANSPARENT;
    private int dividerPadding;
    private int tabPadding;
    private boolean shouldExpand;

    public PagerSlidingTabStrip2(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width when the tabs are narrower, so weighted
        // tabs can share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the underline, indicator and dividers
        // would not be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabPadding = dp(12);
    }

    private int dp(int value) {
        // applyDimension returns a float and the cast truncates it: 12 dp at density 1.5 gives 18
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The row that holds the tab views. */
    public LinearLayout getTabContainer() {
        return tabsContainer;
    }

    /**
     * The pager must not be null. Each call adds another listener to the pager it is given.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (delegate != null) delegate.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The tabs are restyled before the delegate runs, so the delegate already sees the
                // new selection.
                select(position);
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
        // Builds the tabs now; if the pager has no adapter yet, the row stays empty until
        // notifyDataSetChanged is called again.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Old tabs are cleared first, so with no pager or adapter the row ends up empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copies the loop index into a final local so each click listener keeps its own
            // position.
            final int position = i;
            View tab = createTab(adapter, i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(v, position);
                }
            });
            // With shouldExpand, each tab gets width 0 and weight 1, so the tabs split the width
            // equally; otherwise each is as wide as its content.
            LinearLayout.LayoutParams params = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        // Restores the selection styling and indicator to the pager's current page after every
        // rebuild.
        select(pager.getCurrentItem());
    }

    protected View createTab(PagerAdapter adapter, int position) {
        // Views from a provider are restyled by select and marked by showTabPoint only if they are
        // TextViews.
        if (adapter instanceof TabViewProvider) {
            return ((TabViewProvider) adapter).getTabView(position);
        }
        if (adapter instanceof CustomTabProvider) {
            return ((CustomTabProvider) adapter).getTabView(position);
        }
        TextView tab = new TextView(getContext());
        CharSequence title = adapter.getPageTitle(position);
        // A null page title becomes empty text.
        tab.setText(title == null ? "" : title);
        tab.setGravity(Gravity.CENTER);
        // Padding is applied only when a tab is created, which is why setTabPaddingLeftRight
        // rebuilds the tabs.
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        return tab;
    }

    /** Rebuilds the tabs (after the adapter's tab views changed). */
    public void updateTabs() {
        notifyDataSetChanged();
    }

    /** Marks the tab of that title with a dot (something new in it). */
    public void showTabPoint(String title) {
        // Matches a tab whose text equals the title or the title already followed by the dot, so
        // repeated calls leave one dot: "Jobs" becomes "Jobs •" and stays so. A null title matches
        // nothing.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView && title != null
                    && (((TextView) child).getText().toString().equals(title)
                    || ((TextView) child).getText().toString().equals(title + " \u2022"))) {
                ((TextView) child).setText(title + " \u2022");
            }
        }
    }

    /**
     * Uses the same match as showTabPoint, so the title is restored whether or not a dot was
     * shown.
     */
    public void hideTabPoint(String title) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView && title != null
                    && (((TextView) child).getText().toString().equals(title)
                    || ((TextView) child).getText().toString().equals(title + " \u2022"))) {
                ((TextView) child).setText(title);
            }
        }
    }

    protected void onTabClick(View tab, int position) {
        // ViewPager reports onPageSelected only when the page changes, so tapping the current tab
        // changes nothing here.
        if (pager != null) pager.setCurrentItem(position);
    }

    protected void select(int position) {
        // Stored even when no tab exists at that index.
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                // The child index equals the page position because tabs are added in page order.
                boolean selected = i == position;
                ((TextView) child).setTextColor(selected ? selectedTextColor : textColor);
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
            }
        }
        // Redraws so the indicator moves to the newly selected tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the container's width, which can be wider than the strip when the
        // tabs scroll.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        // getChildAt returns null for an index with no tab, for example while the adapter is
        // empty.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            paint.setColor(indicatorColor);
            // Example: height 48, no offsets or padding and indicatorHeight 4 give a rectangle
            // from y 44 to 48 under the tab. A top padding of 1 makes it 3 px tall;
            // indicatorLeftRightOffset pulls both edges inwards; indicatorRightOffset moves both
            // edges right by the same amount.
            int bottom = height - indicatorBottomOffset - indicatorPaddingBottom;
            canvas.drawRect(tab.getLeft() + indicatorLeftRightOffset + indicatorPaddingLeft + indicatorRightOffset,
                    bottom - indicatorHeight + indicatorPaddingTop,
                    tab.getRight() - indicatorLeftRightOffset - indicatorPaddingRight + indicatorRightOffset, bottom, paint);
        }
        paint.setColor(dividerColor);
        // Stops one short, so a line is drawn at each tab's right edge except the last, inset by
        // dividerPadding at top and bottom.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View child = tabsContainer.getChildAt(i);
            canvas.drawLine(child.getRight(), dividerPadding, child.getRight(), height - dividerPadding, paint);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        // Re-running select applies the new colour to every TextView tab at once.
        select(currentPosition);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        select(currentPosition);
    }

    public void setTextSize(int sizeSp) {
        textSize = sizeSp;
        select(currentPosition);
    }

    public void setSelectedTabTextSize(int sizeSp) {
        selectedTextSize = sizeSp;
        select(currentPosition);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        // Only drawing uses this value, so a redraw is enough.
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setIndicatorBottomOffset(int px) {
        indicatorBottomOffset = px;
        invalidate();
    }

    public void setIndicatorLeftRightOffset(int px) {
        indicatorLeftRightOffset = px;
        invalidate();
    }

    /** Insets the indicator within its tab (the top inset makes it thinner). */
    public void setIndicatorPadding(int left, int top, int right, int bottom) {
        indicatorPaddingLeft = left;
        indicatorPaddingTop = top;
        indicatorPaddingRight = right;
        indicatorPaddingBottom = bottom;
        invalidate();
    }

    /** Moves the indicator right by px (left for a negative px). */
    public void setIndicatorRightOffset(int px) {
        indicatorRightOffset = px;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerPadding(int px) {
        dividerPadding = px;
        invalidate();
    }

    public void setTabPaddingLeftRight(int px) {
        tabPadding = px;
        // Rebuilds every tab, re-attaching click listeners and re-running select, because the
        // padding is set only in createTab.
        notifyDataSetChanged();
    }

    public void setShouldExpand(boolean expand) {
        shouldExpand = expand;
        // Rebuilds so every tab gets new layout params.
        notifyDataSetChanged();
    }
}
