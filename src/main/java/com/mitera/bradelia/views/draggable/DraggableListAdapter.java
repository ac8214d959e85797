/*
 * An abstract list adapter that keeps its own list of items, gives each a stable id through
 * StableIdAdapter, and lets any item be dragged to a new position in a grid with a fixed column
 * count. Adding, removing and moving items change the list and then notify observers so the view
 * redraws.
 */
package com.mitera.bradelia.views.draggable;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class DraggableListAdapter extends StableIdAdapter {

    private ArrayList<Object> items = new ArrayList<>();
    private Context context;
    private int columns;

    public DraggableListAdapter(Context context, List<?> items, int columns) {
        this.context = context;
        this.columns = columns;
        loadItems(items);
    }

    private void loadItems(List<?> items) {
        // Ids are assigned before the items are copied in, so getItemId finds an entry for each.
        assignIds(items);
        this.items.addAll(items);
    }

    public void addItem(Object object) {
        // Adding an object equal to one already present gives that shared map key a new id.
        assignId(object);
        items.add(object);
        notifyDataSetChanged();
    }

    /**
     * Only the first equal element is removed. The id is released once no equal element remains,
     * even if the object was not in the list.
     */
    public void removeItem(Object object) {
        items.remove(object);
        if (!items.contains(object)) {
            releaseId(object);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself; changes made through it skip id assignment and
     * notification.
     */
    public List<?> getItems() {
        return items;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getColumns() {
        return columns;
    }

    @Override
    public void moveItem(int positionFrom, int positionTo) {
        // A target at or past the end is ignored and nothing is notified; positionFrom is not
        // checked here.
        if (positionTo < getCount()) {
            ListUtil.reorder(items, positionFrom, positionTo);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean canDrag(int position) {
        return true;
    }
}
