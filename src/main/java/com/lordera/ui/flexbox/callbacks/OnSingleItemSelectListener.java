package com.lordera.ui.flexbox.callbacks;

/**
 * Told of the item tapped in a single-select tag list.
 */
public interface OnSingleItemSelectListener<T> {
    void onItemSelected(T item);
}
