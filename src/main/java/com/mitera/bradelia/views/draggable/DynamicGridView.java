/*
 * Outside edit mode the grid behaves as usual. In edit mode it takes every touch event:
 * ACTION_DOWN records the pressed position, and ACTION_UP over a different position asks the
 * adapter to move the item there. The adapter must implement DragCallback, or presses are
 * swallowed and nothing moves. dragFrom carries the pressed position between the two events and is
 * cleared on release, on cancel and by stopEditMode.
 */
package com.mitera.bradelia.views.draggable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be moved in edit mode: an item pressed and released over another
 * position moves there (the adapter, a DragCallback, reorders its items) and the listener is told.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int dragPos);

        void onDragPositionsChanged(int dragFrom, int dragTo);
    }

    private boolean editMode;
    private OnDragListener dragListener;
    /**
     * INVALID_POSITION means no drag is under way.
     */
    private int dragFrom = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void startEditMode() {
        editMode = true;
    }

    public void stopEditMode() {
        editMode = false;
        dragFrom = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        ListAdapter adapter = getAdapter();
        DragCallback callback = adapter instanceof DragCallback ? (DragCallback) adapter : null;
        // Worked out again for every event from the touch point; it is INVALID_POSITION where the
        // point hits no item.
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only on an item the callback allows; otherwise dragFrom stays
                // invalid and the release does nothing.
                if (callback != null && position != INVALID_POSITION && callback.canDrag(position)) {
                    dragFrom = position;
                    if (dragListener != null) dragListener.onDragStarted(position);
                }
                // Returning true keeps the following events of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                // Pressing on item 2 and releasing on item 5 calls moveItem(2, 5). The target must
                // be draggable too, and releasing on the start item does nothing.
                if (callback != null && dragFrom != INVALID_POSITION && position != INVALID_POSITION
                        && position != dragFrom && callback.canDrag(position)) {
                    callback.moveItem(dragFrom, position);
                    if (dragListener != null) dragListener.onDragPositionsChanged(dragFrom, position);
                }
                dragFrom = INVALID_POSITION;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                return true;
            default:
                // Move and other events are consumed as well, so in edit mode the grid neither
                // scrolls nor fires item clicks.
                return true;
        }
    }
}
