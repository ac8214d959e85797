/*
 * Base provider for a single search-entry type, identified by one key that also serves as its
 * label. createView reuses the recycled view only when its runtime class equals the configured
 * view class, otherwise inflates the configured layout into the parent without attaching it. It
 * then binds the item and query text through SearchItemView.
 */
package com.mitera.bradelia.module.commend.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.module.commend.interfaces.CommendViewSource;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.mitera.bradelia.module.commend.interfaces.SearchItemView;

import java.util.Collection;
import java.util.Collections;

/**
 * 搜索词条的模型
 */

public abstract class SearchItemFactory implements CommendViewSource {

    private final String key;
    private final Context context;
    private final int layoutId;
    private final Class<?> viewClass;

    public SearchItemFactory(String key, Class<?> viewClass, int layoutId, Context context) {
        this.key = key;
        this.viewClass = viewClass;
        this.layoutId = layoutId;
        this.context = context;
    }

    protected LayoutInflater inflater() {
        return LayoutInflater.from(context);
    }

    @Override
    public Collection<String> getKeys() {
        // Exactly one key per factory, matching the text getLabel returns.
        return Collections.singleton(key);
    }

    @Override
    public String getLabel(DisableableItem item) {
        return key;
    }

    @Override
    public View createView(DisableableItem item, String query, View view, ViewGroup group) {
        // Exact class equality, not instanceof: a view that is a subclass of viewClass is inflated
        // anew rather than reused.
        if (view == null || !view.getClass().equals(viewClass)) {
            view = inflater().inflate(layoutId, group, false);
        }
        // The view itself, reused or freshly inflated, must implement SearchItemView; otherwise an
        // IllegalArgumentException naming the view is thrown.
        if (view instanceof SearchItemView) {
            ((SearchItemView) view).bind(item, query);
        } else {
            throw new IllegalArgumentException("不是一个SearchItemView: " + view);
        }
        return view;
    }

}
