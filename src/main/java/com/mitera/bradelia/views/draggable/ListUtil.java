package com.mitera.bradelia.views.draggable;

import java.util.List;

/**
 * Moves an item of a list to another position, the items between shifting by one.
 */
public class ListUtil {

    @SuppressWarnings("unchecked")
    public static void reorder(List<?> list, int from, int to) {
        List<Object> items = (List<Object>) list;
        items.add(to, items.remove(from));
    }
}
