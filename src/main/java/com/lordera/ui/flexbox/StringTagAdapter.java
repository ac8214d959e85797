/*
 * A TagAdapter for String items: each tag is a BaseTagView styled from the adapter's padding, text
 * size, drawables and colours, and it holds the string both as its item and as its text.
 */
package com.lordera.ui.flexbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.lordera.ui.flexbox.adapter.TagAdapter;
import com.lordera.ui.flexbox.widget.BaseTagView;

import java.util.List;

/**
 * Tags that show texts; blank texts get no tag.
 */
public class StringTagAdapter extends TagAdapter<String> {

    public StringTagAdapter(Context context, List<String> data) {
        super(context, data);
    }

    public StringTagAdapter(Context context, List<String> data, List<String> selected) {
        super(context, data, selected);
    }

    @Override
    protected BaseTagView addTag(String item) {
        BaseTagView<String> tagView = new BaseTagView<>(getContext());
        tagView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Given in pixels, because TagAdapter has already scaled itemTextSize from 13 sp.
        tagView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        tagView.setItemDefaultDrawable(itemDefaultDrawable);
        tagView.setItemSelectDrawable(itemSelectDrawable);
        tagView.setItemDefaultTextColor(itemDefaultTextColor);
        tagView.setItemSelectTextColor(itemSelectTextColor);
        // The stored item is what checkIsItemSame compares when bind restores a selection.
        tagView.setItem(item);
        tagView.getTextView().setText(item);
        return tagView;
    }

    @Override
    protected boolean checkIsItemNull(String item) {
        return TextUtils.isEmpty(item);
    }

    @Override
    protected boolean checkIsItemSame(BaseTagView view, String item) {
        // TextUtils.equals is null-safe: two nulls count as equal.
        return TextUtils.equals((String) view.getItem(), item);
    }
}
