/*
 * A RecyclerView snap helper that lines up the snapped item's start edge with the start of the
 * padded area instead of centering it. For a LinearLayoutManager, findSnapView picks the first
 * visible item, or the next one when less than half of the first shows, and returns no target once
 * the last item is fully visible. calculateDistanceToFinalSnap then gives how far that item's
 * start lies from the padded start on each scrollable axis. Orientation helpers are created lazily
 * and cached per axis.
 */
package com.mitera.bradelia.views.snap;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StartSnapHelper extends LinearSnapHelper {
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 holds the x distance and index 1 the y distance; an axis that cannot scroll gets
        // 0.
        int[] mIntegerList = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            mIntegerList[0] = getSnapDistance(targetView, getHorizontalHelper(layoutManager));
        } else {
            mIntegerList[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            mIntegerList[1] = getSnapDistance(targetView, getVerticalHelper(layoutManager));
        } else {
            mIntegerList[1] = 0;
        }
        return mIntegerList;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView;
        // Other layout managers fall back to the base helper's centering behavior.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                snapView = findSnapViewIn(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                snapView = findSnapViewIn(layoutManager, getVerticalHelper(layoutManager));
            }
        } else {
            snapView = super.findSnapView(layoutManager);
        }
        return snapView;
    }

    private int getSnapDistance(View targetView, OrientationHelper helper) {
        // Positive when the item starts after the padded start, so scrolling by this amount brings
        // it back to the start; a decorated start of 120 with 16 px padding gives 104.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private View findSnapViewIn(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View view = null;
        if (layoutManager instanceof LinearLayoutManager) {
            int firstChildPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // When the last item is fully visible no snap view is returned, so the list rests at
            // its end rather than snapping back.
            boolean isLastItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (firstChildPosition != RecyclerView.NO_POSITION && !isLastItem) {
                View firstChildView = layoutManager.findViewByPosition(firstChildPosition);
                // The first item is passed over when its end lies before half of its own size or
                // at or before 0; an item 200 px long whose end is at 80 gives way to the next
                // item, while an end at 120 keeps it.
                if (helper.getDecoratedEnd(firstChildView) < helper.getDecoratedMeasurement(firstChildView) / 2
                        || helper.getDecoratedEnd(firstChildView) <= 0) {

                    if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        view = null;
                    } else {
                        view = layoutManager.findViewByPosition(firstChildPosition + 1);
                    }
                } else {
                    view = firstChildView;
                }
            }
        } else {
            view = super.findSnapView(layoutManager);
        }
        return view;
    }

    /**
     * Created from the first layout manager passed in and reused for every later call.
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
