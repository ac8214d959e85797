/*
 * rebuild lays out visibleItems rows around currentItem, with blank placeholders past the ends.
 * setCurrentItem clamps the index, rebuilds and tells the listeners, and touch events turn drags
 * and short taps into setCurrentItem calls. dispatchDraw paints the middle-row marker and shadows
 * over the rows, using the rowHeight that touch handling also uses.
 */
package com.lordera.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lordera.ui.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows visibleItems rows of its adapter with the current item in the middle.
 * Dragging up or down moves the current item one row for each row height dragged; every change
 * is told to the changing listeners. The foreground drawable marks the middle row; shadows fade
 * the top and bottom rows.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private Drawable foreground;
    private boolean drawShadows;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float lastY;
    /**
     * Drag distance not yet turned into whole rows; it carries over between move events.
     */
    private float dragged;
    /**
     * Set once a drag has moved the current item, so the release is not also taken as a tap.
     */
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        int count = adapter != null ? adapter.getItemsCount() : 0;
        // Keeps currentItem inside the new adapter's range without telling the listeners.
        currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped; with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Iterating over a copy lets a listener add listeners while it is being told.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foreground = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    public void setShadowColor(int start, int middle, int end) {
        // end & 0x00FFFFFF clears the alpha of the end colour, so each shadow fades to fully
        // transparent at its inner edge.
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, middle, end & 0x00FFFFFF});
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{start, middle, end & 0x00FFFFFF});
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /** Puts the rows around the current item into the view, blank rows past either end. */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Example: visibleItems 5 and currentItem 0 ask for indexes -2 to 2. The first two come
        // back null and become invisible copies of item 0, keeping five rows of equal height.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
            View row = adapter.getItem(i, null, this);
            if (row == null) {
                row = adapter.getItem(0, null, this);
                // With an empty adapter even item 0 is null, and the slot is left out.
                if (row == null) {
                    continue;
                }
                row.setVisibility(INVISIBLE);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int rowHeight() {
        // Falls back to the view height divided by visibleItems, never below 1, so nothing divides
        // by zero.
        return getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight()
                : Math.max(1, getHeight() / visibleItems);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                moved = false;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // Example: a row height of 40 and 85 px dragged down give 2 rows, move the current
                // item two back and leave 5 px for the next move.
                int rows = (int) (dragged / rowHeight());
                if (rows != 0) {
                    dragged -= rows * rowHeight();
                    setCurrentItem(currentItem - rows);
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is a release with no row moved, less than a quarter row of drag and under
                // 300 ms. Tapping at y 130 with rows of 40 and 5 visible gives row 3 - 2 = 1, the
                // next item.
                if (!moved && Math.abs(dragged) < rowHeight() / 4f && event.getEventTime() - event.getDownTime() < 300) {
                    int row = (int) (event.getY() / rowHeight()) - visibleItems / 2;
                    setCurrentItem(currentItem + row);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = rowHeight();
        // The marker and shadows use the middle-row band; with 5 rows of 40 px it spans 80 to 120.
        int top = (visibleItems / 2) * h;
        if (foreground != null) {
            foreground.setBounds(0, top, getWidth(), top + h);
            foreground.draw(canvas);
        }
        if (drawShadows && topShadow != null) {
            topShadow.setBounds(0, 0, getWidth(), top);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, top + h, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }
}
