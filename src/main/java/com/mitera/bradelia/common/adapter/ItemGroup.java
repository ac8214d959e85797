/*
 * Marks a displayable item that itself holds a list of child items.
 */
package com.mitera.bradelia.common.adapter;

import java.util.List;

public interface ItemGroup extends RenderableItem {

    List<? extends RenderableItem> getItems();
}
