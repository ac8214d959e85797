package com.mitera.bradelia.views.draggable;

import java.util.List;

/**
 * What a draggable grid asks of its adapter: the items, the column count, moving an item, and
 * whether an item may be dragged.
 */
public interface DragCallback {
    List<?> getItems();

    int getColumns();

    void moveItem(int positionFrom, int positionTo);

    boolean canDrag(int position);
}
