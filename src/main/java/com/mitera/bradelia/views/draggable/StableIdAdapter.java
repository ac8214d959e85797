/*
 * Base adapter that maps each item object to an integer id from an increasing counter and reports
 * ids as stable, looking each id up by the item at a position.
 */
package com.mitera.bradelia.views.draggable;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * An adapter with stable ids.
 */
public abstract class StableIdAdapter extends BaseAdapter implements DragCallback {

    /**
     * Next id to hand out; it only grows, so a released id is not handed out again.
     */
    private int nextId = 0;
    private HashMap<Object, Integer> idMap = new HashMap<>();

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    protected void assignId(Object object) {
        idMap.put(object, nextId++);
    }

    protected void assignIds(List<?> objects) {
        for (Object object : objects) {
            assignId(object);
        }
    }

    @Override
    public final long getItemId(int position) {
        // The bounds check uses the map's size, and items equal to each other share one entry. The
        // item at a valid position must have an assigned id, because a missing entry cannot be
        // unboxed to long.
        if (position >= 0 && position < idMap.size()) {
            Object item = getItem(position);
            return idMap.get(item);

        } else {
            return -1;
        }
    }

    protected void releaseId(Object object) {
        idMap.remove(object);
    }
}
