/*
 * Places adapter-created child views left to right, starting a new row when the next child would
 * pass the measured width, and can cap the number of rows. setAdapter or populateViews rebuilds
 * every child from the adapter. onMeasure then sizes the children and the container row by row,
 * and onLayout places them with the same wrap test. When the row cap is reached and isExpanded is
 * false, the remaining children are measured to zero size and hasOverflow is set.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ExpandableKeywordsView extends ViewGroup {
    /**
     * Gives the child count through getColumnCount, the views through createView, and the row cap
     * through getViewTypeCount, where a value of 0 or less means no cap.
     */
    private GroupViewProvider adapter;
    private boolean isExpanded = false;
    private boolean hasOverflow = false;
    /**
     * Created lazily and shared by every child that populateViews adds.
     */
    private LayoutParams defaultLayoutParams;

    public ExpandableKeywordsView(Context context) {
        super(context);
    }

    public ExpandableKeywordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableKeywordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(GroupViewProvider adapter) {
        // Passing the same instance again does nothing; call populateViews directly to rebuild
        // from it.
        if (this.adapter != adapter) {
            this.adapter = adapter;
            populateViews();
        }
    }

    private void requestRefresh() {
        invalidate();
        requestLayout();
    }

    /**
     * Always removes the existing children; with a null adapter the view stays empty and no
     * relayout is requested here.
     */
    public void populateViews() {
        removeAllViews();
        if(adapter != null){
            int count = adapter.getColumnCount();
            for(int i = 0; i < count; i++){
                View v = adapter.createView(this, i);
                addView(v, getDefaultLayoutParams());
            }
            requestRefresh();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call sets a provisional size; setMeasuredDimension below replaces it with the
        // final one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int parentWidth = 0;
        int parentHeight = 0;
        int rowNums = 1;
        int rowWidth = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wraps when this child would pass the available width. Example: width 300, five
            // children each 120 wide and 40 high, cap 2. The first two fill row one (240). The
            // third wraps, and parentHeight becomes 80. The fourth fits (240). The fifth would
            // start a third row, so it is zeroed, and the result is 240 by 80.
            if (rowWidth + childWidth > width) {
                // stop at the adapter's row limit unless expanded
                if (adapter != null && adapter.getViewTypeCount() > 0 && rowNums >= adapter.getViewTypeCount() && !isExpanded) {
                    hasOverflow = true;
                    // Children from this point on are measured to zero size so they are not drawn.
                    int zeroSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                    for (int j = i; j < childCount; j++) {
                        getChildAt(j).measure(zeroSpec, zeroSpec);
                    }
                    break;
                }
                rowNums++;
                // The new row's height is taken from the child that wrapped, so the code assumes
                // each row matches that child's height.
                parentHeight += childHeight;
                rowWidth = childWidth;
            } else {
                rowWidth += childWidth;
            }
            parentHeight = Math.max(parentHeight, childHeight);
            parentWidth = Math.max(parentWidth, Math.max(rowWidth, childWidth));
        }
        // An EXACTLY spec keeps the given size; otherwise the widest row and the summed row
        // heights are used.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? width : parentWidth,
                (heightMode == MeasureSpec.EXACTLY) ? height : parentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap test as onMeasure, so the positions match the measured rows;
        // zero-sized children are placed without moving the cursor.
        int width = getWidth();
        int itemTop = 0;
        int itemLeft = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (itemLeft + childWidth > width) {
                // Each new row starts below the previous one by this child's height, matching the
                // height onMeasure added.
                itemTop += childHeight;
                itemLeft = 0;
            }
            child.layout(itemLeft, itemTop, itemLeft + childWidth, itemTop + childHeight);
            itemLeft += childWidth;
        }
    }

    private LayoutParams getDefaultLayoutParams() {
        if(defaultLayoutParams == null){
            defaultLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        return defaultLayoutParams;
    }
}
