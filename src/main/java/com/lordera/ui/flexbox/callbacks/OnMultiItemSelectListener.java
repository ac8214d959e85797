package com.lordera.ui.flexbox.callbacks;

import java.util.List;

/**
 * Told of the selected items after each change in a multi-select tag list, and when a tap would
 * go past the list's maximum.
 */
public interface OnMultiItemSelectListener<T> {
    void onItemSelected(List<T> selectedList);

    void onMaxItemSelectedToast(int maxSelection);
}
