/*
 * Holds a titled group of search entries. The constructor copies the passed items into its own
 * list, but getItems returns that list itself, so callers can change the group's contents through
 * it.
 */
package com.mitera.bradelia.module.commend.interfaces;

import java.util.ArrayList;
import java.util.List;

public class SearchGroup {
    
    private String title;
    
    private final List<DisableableItem> items = new ArrayList<>();

    public SearchGroup(List<DisableableItem> items, String title) {
        this.items.addAll(items);
        this.title = title;
    }

    public List<DisableableItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }
}
