/*
 * Shows a list of RenderableItem in a RecyclerView by handing each row to a registered
 * ViewRenderer. A position's view type is that of the first renderer whose canHandle accepts the
 * item. Creation looks the renderer up again by that type, and binding repeats the same search. An
 * EmptyViewRenderer with its own allocated type takes anything no registered renderer claims.
 */
package com.mitera.bradelia.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.List;

public class RendererRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Keyed by view type; SparseArray iterates in ascending key order, so renderers with lower
     * types are asked first in findRenderer.
     */
    private final SparseArray<ViewRenderer> renderers = new SparseArray<>();
    private final List<RenderableItem> items = new ArrayList<>();
    private final ViewRenderer defaultRenderer;

    public RendererRecyclerViewAdapter(@Nullable List<? extends RenderableItem> items, Context context) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        // The default is never put into renderers, so getRenderer finds nothing for its type and
        // falls back to it, which yields its blank view.
        this.defaultRenderer = new EmptyViewRenderer(ViewRenderer.allocateViewType(), context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getRenderer(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RenderableItem item = getItem(position);
        ViewRenderer renderer = findRenderer(item);
        // An exception thrown by a renderer while binding is logged through L.e instead of taking
        // down the list.
        try {
            if (item != null) {
                renderer.bindViewHolder(item, holder);
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    @NonNull
    private ViewRenderer findRenderer(@Nullable RenderableItem item) {
        ViewRenderer renderer;
        // Only the first match counts, so a renderer whose canHandle accepts everything,
        // registered with a lower type, hides every renderer after it.
        for (int i = 0; i < renderers.size(); i++) {
            renderer = renderers.valueAt(i);
            if (renderer.canHandle(item)) {
                return renderer;
            }
        }
        return defaultRenderer;
    }

    @NonNull
    private ViewRenderer getRenderer(int viewType) {
        ViewRenderer renderer = renderers.get(viewType);
        return renderer == null ? defaultRenderer : renderer;
    }

    @Override
    public int getItemViewType(int position) {
        return findRenderer(getItem(position)).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents without notifying RecyclerView; the rows shown change only once the
     * caller calls a notify method.
     */
    public void setItems(@NonNull List<? extends RenderableItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Returns the live backing list, so edits made through it change what the adapter reports.
     */
    public List<RenderableItem> getItems() {
        return items;
    }

    @Nullable
    private RenderableItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Two renderers with the same type would make onCreateViewHolder ambiguous, so a duplicate
     * type throws.
     */
    public void addRenderer(@NonNull ViewRenderer renderer) {
        final int type = renderer.getViewType();
        if (renderers.get(type) != null) {
            throw new RuntimeException("ViewRenderer already exist with this type: " + type);
        } else {
            renderers.put(type, renderer);
        }
    }
}
