package com.mitera.bradelia.views.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义快速滑动的 Behavior
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Direction of the latest nested pre-scroll: true when its dy was positive. onNestedFling
     * reads it to correct the fling's sign.
     */
    private boolean lastScrollDown;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(
            CoordinatorLayout coordinatorLayout,
            AppBarLayout child,
            View target,
            float velocityX,
            float velocityY,
            boolean consumed) {
        // 快速滑动方向与上次滚动方向不一致时，反转垂直速度
        if ((velocityY > 0 && !lastScrollDown) || (velocityY < 0 && lastScrollDown)) {
            // The fling sign is forced to match the last scroll direction. For example, velocityY
            // 3000 after an upward drag (lastScrollDown false) becomes -3000. A velocity of 0 is
            // left as is.
            velocityY = velocityY * -1;
        }

        // 嵌套的 View 是 RecyclerView 且向上快速滑动时，根据第一个子项的适配器位置决定 consumed
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);

            // For an upward fling, consumed becomes true only when the first laid-out child is past
            // the first adapter position, so the app bar can fling open at the list top.
            consumed = childAdapterPosition > 0;
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(
            CoordinatorLayout coordinatorLayout,
            AppBarLayout child,
            View target,
            int dx,
            int dy,
            int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Set after super, from this pre-scroll's dy. A dy of 0 counts as not down.
        lastScrollDown = dy > 0;
    }
}
