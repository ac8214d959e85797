/*
 * Lays out an MViewPager with a bottom-right row of small dot indicators over a shadow background,
 * inside a RelativeLayout whose size is set in code. The pager is created at construction with the
 * given attributes and a fresh view id, and it sits at child index 0. setData records the item
 * count and rebuilds the dot row at index 1, so the row draws over the pager. setViewWidth and
 * setViewHeight resize both this layout and the pager to the stored size. A main-thread handler
 * advances currentIndex by one and moves the pager there on each message.
 */
package com.mitera.bradelia.views.cycle.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.zalsara.lbase.util.Scale;

import java.util.List;

public class CycleNumberViewPager extends RelativeLayout {
    /**
     * Shared across instances and incremented for each pager created, so each instance gets its
     * own id counting up from this value.
     */
    private static int nextViewPagerId = 0xF00;

    private Context context;
    private int viewWidth;
    private int viewHeight;
    private MViewPager viewPager;
    private LinearLayout indicatorContainer;
    private boolean autoJump;
    private long autoJumpTime;
    private int itemCount;
    private List<CycleBean> data;
    private int currentIndex;

    private OnItemPositionListener onCycleClickListener;

    /**
     * Runs on the main looper because it moves a view; each message advances the absolute pager
     * position by exactly one.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            currentIndex = currentIndex + 1;

            viewPager.setCurrentItem(currentIndex);
            return true;
        }
    });

    public CycleNumberViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public CycleNumberViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CycleNumberViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        createViewPager(attrs);
    }

    private static int getViewPagerId() {
        int id = nextViewPagerId;
        nextViewPagerId ++;
        return id;
    }

    private void createViewPager(AttributeSet attrs) {
        // Passes this layout's own attributes to the pager, so XML attributes set on this view are
        // applied to the pager as well.
        viewPager = new MViewPager(context, attrs);
        viewPager.setId(getViewPagerId());
        addView(viewPager, 0);
    }

    public void setParentView(ViewGroup parentView) {
        if (viewPager != null) {
            viewPager.setNestedParent(parentView);
        }
    }

    /**
     * Reads itemCount, so call after it is set. One or no item adds no indicators. Each call
     * removes the previous container and creates a new one.
     */
    private void buildIndicators() {
        RelativeLayout.LayoutParams rlParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Overrides WRAP_CONTENT with a fixed 75 dp height, anchored to the bottom edge across the
        // full width.
        rlParams.height = Scale.dip2px(context, 75);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each dot is 6 dp square with a 6 dp gap to its right, so n dots take 12n dp of width.
        int indicatorSize = Scale.dip2px(context, 6);
        params.width = indicatorSize;
        params.height = indicatorSize;
        params.rightMargin = indicatorSize;

        // Drops the row from the previous call before building a new one, so repeated setData
        // calls do not stack rows.
        removeView(indicatorContainer);
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (itemCount > 1) {
            for (int i = 0; i < itemCount; i++) {
                View indicator = new View(context);
                // Only the first dot starts white; the rest are grey.
                indicator.setBackgroundResource(i == 0 ? R.drawable.bg_white_indicator_circle : R.drawable.bg_grey_indicator_circle);
                indicator.setLayoutParams(params);
                indicatorContainer.addView(indicator);
            }
            indicatorContainer.setBackgroundResource(R.mipmap.bg_viewpager_shadow);
            indicatorContainer.setLayoutParams(rlParams);
            // Pushes the dots into the bottom-right corner, lifted 5 dp off the bottom edge by the
            // padding below.
            indicatorContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            indicatorContainer.setPadding(0, 0, 0, Scale.dip2px(context, 5));
            // Index 1 places the row after the pager, so it draws on top of it.
            addView(indicatorContainer, 1);
        }
    }

    public void setViewWidth(int width) {
        this.viewWidth = width;

        // Before this view has a parent it may have no params, so new ones are made from both
        // stored sizes; for example, setViewWidth(720) before any height gives 720 by 0 until
        // setViewHeight runs.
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
        // The pager was added without explicit params, so these are the defaults RelativeLayout
        // generated in addView.
        ViewGroup.LayoutParams vpParams = viewPager.getLayoutParams();
        vpParams.width = viewWidth;
        vpParams.height = viewHeight;
        viewPager.setLayoutParams(vpParams);
    }

    public void setData(List<CycleBean> data) {
        this.data = data;
        // A null list keeps the previous itemCount, and the indicators are still rebuilt for that
        // count.
        if (data != null) {
            itemCount = data.size();
        }
        buildIndicators();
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
}
