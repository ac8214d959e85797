/*
 * Wraps an MViewPager and a row of indicator dots in a RelativeLayout to show a carousel of
 * CycleBean images that wraps around and can advance itself on a timer. Callers set the data,
 * size, indicator drawables, click listener and auto-jump options first, then call setupAdapter,
 * startCycle or refreshViews. That call builds the dots, passes the current values to a new
 * CycleAdapter and moves the pager to a starting page. currentIndex holds the pager's absolute
 * position and is shared by the handler tick, which advances it by one, and PageChangeListener,
 * which syncs it on each selection and marks the dot at currentIndex modulo itemCount. Dragging
 * cancels the pending tick, and settling or idle re-arms it.
 */
package com.mitera.bradelia.views.cycle.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalsara.lbase.util.Scale;

import java.util.List;

public class CycleViewPager extends RelativeLayout {
    /**
     * Per-process counter starting at 0 that gives each created pager its own view id.
     */
    private static int nextViewPagerId = 0;
    private Context context;
    private CycleAdapter adapter;
    private int viewWidth;
    private int viewHeight;
    private MViewPager viewPager;
    private LinearLayout indicatorContainer;
    /**
     * Two resource ids, index 0 for the selected dot and index 1 for the others; null until
     * setIndicatorImages is called.
     */
    private int[] indicatorDrawables;
    private boolean autoJump;
    private long autoJumpTime;
    private int itemCount;
    private List<CycleBean> data;
    /**
     * Absolute pager position, not a data index; take it modulo itemCount to get the item.
     */
    private int currentIndex;

    private OnItemPositionListener onCycleClickListener;

    /**
     * Each message with what 0 advances one page; the resulting selection then updates
     * currentIndex and the dots through PageChangeListener.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            currentIndex = currentIndex + 1;
            viewPager.setCurrentItem(currentIndex);
            return true;
        }
    });

    public CycleViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CycleViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        createViewPager(attrs);
        // The empty dot container is added once here and reused; later builds only replace its
        // children.
        setupIndicatorContainer();
    }

    private static int getViewPagerId() {
        int id = nextViewPagerId;
        nextViewPagerId++;
        return id;
    }

    private void createViewPager(AttributeSet attrs) {
        viewPager = new MViewPager(context, attrs);
        viewPager.setId(getViewPagerId());
        addView(viewPager, 0);
    }

    public void setParentView(ViewGroup parentView) {
        if (viewPager != null) {
            viewPager.setNestedParent(parentView);
        }
    }

    private void setupIndicatorContainer() {
        LayoutParams rlParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int indicatorMargin = Scale.dip2px(context, 10);
        // 10 dp margins on the sides and bottom, with the dots centered inside.
        rlParams.setMargins(indicatorMargin, 0, indicatorMargin, indicatorMargin);

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setLayoutParams(rlParams);
        indicatorContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        addView(indicatorContainer, 1);
    }

    public void setViewWidth(int width) {
        this.viewWidth = width;

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        }
        params.width = viewWidth;
        setLayoutParams(params);
        updateViewPagerSize();
    }

    public void setViewHeight(int height) {
        this.viewHeight = height;

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        }
        params.height = viewHeight;
        setLayoutParams(params);
        updateViewPagerSize();
    }

    private void updateViewPagerSize() {
        ViewGroup.LayoutParams vpParams = viewPager.getLayoutParams();
        vpParams.width = viewWidth;
        vpParams.height = viewHeight;
        viewPager.setLayoutParams(vpParams);
    }

    /**
     * Only stores the list and its size, and nothing is shown until setupAdapter runs; a null list
     * keeps the previous itemCount.
     */
    public void setData(List<CycleBean> data) {
        this.data = data;
        if (data != null) {
            itemCount = data.size();
        }
    }

    public void setIndicatorImages(int selectedId, int unselectedId) {
        indicatorDrawables = new int[]{selectedId, unselectedId};
    }

    public void setAutoJump(boolean autoJump) {
        this.autoJump = autoJump;
    }

    public void setAutoJumpTime(long autoJumpTime) {
        this.autoJumpTime = autoJumpTime;
    }

    public void setOnCycleClickListener(OnItemPositionListener onCycleClickListener) {
        this.onCycleClickListener = onCycleClickListener;
    }

    /**
     * Reads the data, sizes, indicator drawables and click listener at call time, so set them
     * first; with no items it does nothing.
     */
    public void setupAdapter() {
        //初始化数据
        if (itemCount > 0) {
            refreshIndicators();
            adapter = new CycleAdapter(context, data, viewWidth, viewHeight, onCycleClickListener);
            viewPager.setOnPageChangeListener(new PageChangeListener());
            viewPager.setAdapter(adapter);

            if (itemCount > 1) {
                // Starts on a multiple of itemCount so the first page shown is item 0, with room
                // to swipe backwards: with 3 items, 100 % 3 = 1 gives 99, and with 7, 100 % 7 = 2
                // gives 98.
                int initIndex = 100 - (100 % itemCount);
                viewPager.setCurrentItem(initIndex);
                currentIndex = initIndex;
            } else {
                // With a single item, CycleAdapter reports a count of 1, so position 0 is the only
                // page.
                viewPager.setCurrentItem(0);
                currentIndex = 0;
            }
            // Arms the first tick once the pager is positioned; without it nothing advances until
            // a scroll settles.
            scheduleAutoJump();
        }
    }

    private void refreshIndicators() {
        // Zero or one item hides the row without rebuilding it.
        if (itemCount <= 1) {
            indicatorContainer.setVisibility(View.GONE);
        } else {
            indicatorContainer.setVisibility(View.VISIBLE);
            buildIndicators();
        }
        // Runs for every count; where no dots were built, getChildAt returns null and the loop
        // skips them.
        updateIndicatorSelection();
    }

    private void buildIndicators() {
        indicatorContainer.removeAllViews();
        // Without a two-element drawable pair, or with both ids zero, no dots are added and the
        // container stays empty.
        if (indicatorDrawables != null && indicatorDrawables.length == 2) {
            int indicatorSelected = indicatorDrawables[0];
            int indicatorUnselected = indicatorDrawables[1];
            if (indicatorSelected != 0 || indicatorUnselected != 0) {
                int indicatorSize = Scale.dip2px(context, 5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                // Half the dot size on each side, using integer division: a 15 px dot gets 7 px
                // margins.
                params.setMargins(indicatorSize / 2, 0, indicatorSize / 2, 0);
                for (int i = 0; i < itemCount; i++) {
                    ImageView indicator = new ImageView(context);
                    indicator.setLayoutParams(params);
                    // All dots start unselected; updateIndicatorSelection marks the current one
                    // afterwards.
                    indicator.setImageResource(indicatorUnselected);
                    indicatorContainer.addView(indicator, i);
                }
            }
        }
    }

    private void updateIndicatorSelection() {
        if (indicatorDrawables != null && indicatorDrawables.length == 2) {
            int indicatorSelected = indicatorDrawables[0];
            int indicatorUnselected = indicatorDrawables[1];
            if (indicatorSelected != 0 || indicatorUnselected != 0) {
                for (int i = 0; i < itemCount; i++) {
                    ImageView indicator = (ImageView) indicatorContainer.getChildAt(i);
                    if (indicator != null) {
                        // With 3 items and currentIndex 101, dot 101 % 3 = 2 is selected.
                        if (i == (currentIndex % itemCount)) {
                            indicator.setImageResource(indicatorSelected);
                        } else {
                            indicator.setImageResource(indicatorUnselected);
                        }
                    }
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Keeps the shared position in step with swipes too, so the next tick continues from
            // the page the user chose.
            currentIndex = index;
            updateIndicatorSelection();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // A drag cancels the pending tick so the pager does not jump while being dragged.
                handler.removeMessages(0);
            } else {
                if (autoJump && autoJumpTime > 0) {
                    // Settling and then idle both arrive after a swipe or a tick; hasMessages
                    // keeps the second one from queuing another tick, so only one tick is pending,
                    // timed from the first of the two.
                    if ((state == ViewPager.SCROLL_STATE_SETTLING || state == ViewPager.SCROLL_STATE_IDLE) && !handler.hasMessages(0)) {
                        handler.sendEmptyMessageDelayed(0, autoJumpTime);
                    }
                }
            }
        }
    }

    /**
     * Same as setIndicatorImages: it only stores the pair, so call setupAdapter or refreshViews to
     * rebuild the dots.
     */
    public void setIndicatorIcons(int selectedId, int unselectedId) {
        setIndicatorImages(selectedId, unselectedId);
    }

    /**
     * Builds a new adapter and returns to the start position, discarding the current page.
     */
    public void refreshViews() {
        setupAdapter();
    }

    public void startCycle() {
        // setupAdapter already schedules a tick; scheduleAutoJump clears it first, so one tick
        // stays pending, timed from this call.
        setupAdapter();
        scheduleAutoJump();
    }

    public void startAutoPlay() {
        scheduleAutoJump();
    }

    public void stopAutoPlay() {
        cancelAutoJump();
    }

    /**
     * Clears any pending tick before posting, so repeated calls restart the interval instead of
     * stacking ticks; with autoJump off or a non-positive time it only cancels.
     */
    public void scheduleAutoJump() {
        handler.removeMessages(0);
        if (autoJump && autoJumpTime > 0) {
            handler.sendEmptyMessageDelayed(0, autoJumpTime);
        }
    }

    /**
     * Removes any pending tick. The listener re-arms it on the next settle or idle while autoJump
     * is set with a positive interval.
     */
    public void cancelAutoJump() {
        handler.removeMessages(0);
    }
}
