/*
 * The constructor sets default styling from the screen density. bind rebuilds every tag, restores
 * the pending selection and wires each tag's click to onTagClick, which updates both the view
 * state and selectedList before telling the listener. The layout kept from bind supplies the
 * selection limit.
 */
package com.lordera.ui.flexbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lordera.ui.flexbox.callbacks.OnMultiItemSelectListener;
import com.lordera.ui.flexbox.callbacks.OnSingleItemSelectListener;
import com.lordera.ui.flexbox.widget.BaseTagView;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the tag views of a TagFlowLayout from a list of items and keeps the selection. With a
 * single-select listener a tap selects that one tag; with a multi-select listener a tap toggles
 * the tag, up to the layout's maximum; with neither the tags only show. Items given as selected
 * are matched to the tags through checkIsItemSame.
 */
public abstract class TagAdapter<T> {
    private final Context context;
    private final List<T> data;
    /**
     * The selected items in tap order. Before bind it holds the items asked to be selected; after
     * bind it holds only those that got a tag.
     */
    private final List<T> selectedList = new ArrayList<>();
    /**
     * Tags in data order; single select uses them to clear every other tag.
     */
    private final List<BaseTagView<T>> views = new ArrayList<>();
    private OnSingleItemSelectListener<T> singleListener;
    private OnMultiItemSelectListener<T> multiListener;
    private TagFlowLayout layout;

    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    protected float itemTextSize;
    protected Drawable itemDefaultDrawable;
    protected Drawable itemSelectDrawable;
    protected int itemDefaultTextColor;
    protected int itemSelectTextColor;
    protected Drawable drawableLeft;
    protected Drawable drawableTop;
    protected Drawable drawableRight;
    protected Drawable drawableBottom;
    protected int drawablePadding;

    public TagAdapter(Context context, List<T> data) {
        this(context, data, null);
    }

    public TagAdapter(Context context, List<T> data, List<T> selected) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<T>();
        if (selected != null) {
            selectedList.addAll(selected);
        }
        // Example: density 2 gives 24 px side padding, 10 px top and bottom padding and a 6 px
        // corner radius.
        float density = context.getResources().getDisplayMetrics().density;
        paddingLeft = paddingRight = (int) (12 * density);
        paddingTop = paddingBottom = (int) (5 * density);
        itemTextSize = 13 * context.getResources().getDisplayMetrics().scaledDensity;
        itemDefaultDrawable = roundRect(Color.parseColor("#F2F2F2"), density);
        itemSelectDrawable = roundRect(Color.parseColor("#53CAC3"), density);
        itemDefaultTextColor = Color.parseColor("#666666");
        itemSelectTextColor = Color.WHITE;
    }

    private static Drawable roundRect(int color, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(3 * density);
        return drawable;
    }

    /** Makes the tag view of one item. */
    protected abstract BaseTagView addTag(T item);

    /** True for an item that gets no tag. */
    protected abstract boolean checkIsItemNull(T item);

    /** True when the tag shows the item. */
    protected abstract boolean checkIsItemSame(BaseTagView view, T item);

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getSelectedList() {
        // Returns a copy, so callers and listeners cannot change the adapter's selection.
        return new ArrayList<>(selectedList);
    }

    public void setOnSingleItemSelectListener(OnSingleItemSelectListener<T> listener) {
        singleListener = listener;
    }

    public void setOnMultiItemSelectListener(OnMultiItemSelectListener<T> listener) {
        multiListener = listener;
    }

    /**
     * Called by TagFlowLayout.setAdapter: puts a tag view into the layout for each item.
     */
    @SuppressWarnings("unchecked")
    public void bind(TagFlowLayout layout) {
        this.layout = layout;
        layout.removeAllViews();
        views.clear();
        // The pending selection is copied and cleared so that only items matched to a tag are put
        // back; a selected item with no tag is dropped.
        List<T> selected = new ArrayList<>(selectedList);
        selectedList.clear();
        for (final T item : data) {
            // Items the subclass calls null get no view and cannot be selected.
            if (checkIsItemNull(item)) {
                continue;
            }
            final BaseTagView<T> view = addTag(item);
            // Every tag that matches any pending item is selected, so matching duplicate data
            // items are each selected and each added to the list.
            for (T s : selected) {
                if (checkIsItemSame(view, s)) {
                    view.setSelected(true);
                    selectedList.add(item);
                    break;
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(view, item);
                }
            });
            views.add(view);
            layout.addTagView(view);
        }
    }

    private void onTagClick(BaseTagView<T> view, T item) {
        // The multi-select listener wins when both listeners are set; with neither, taps change
        // nothing.
        if (multiListener != null) {
            if (view.isSelected()) {
                view.setSelected(false);
                // remove drops the first equal item from the list.
                selectedList.remove(item);
            } else {
                // Without a layout there is no limit. With a limit of 3 and three items selected,
                // a fourth tap only raises onMaxItemSelectedToast and leaves the tag unselected.
                int max = layout != null ? layout.getMaxSelection() : Integer.MAX_VALUE;
                if (selectedList.size() >= max) {
                    multiListener.onMaxItemSelectedToast(max);
                    return;
                }
                view.setSelected(true);
                selectedList.add(item);
            }
            multiListener.onItemSelected(getSelectedList());
        } else if (singleListener != null) {
            // Selecting the tapped tag and clearing the rest keeps exactly one tag selected, even
            // when the same tag is tapped again.
            for (BaseTagView<T> other : views) {
                other.setSelected(other == view);
            }
            selectedList.clear();
            selectedList.add(item);
            singleListener.onItemSelected(item);
        }
    }
}
