/*
 * Base for one kind of row. A renderer owns a view type and says through canHandle which items it
 * takes. It creates and binds its holders using an inflater built once from the given context.
 */
package com.mitera.bradelia.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewRenderer<M extends RenderableItem, VH extends RecyclerView.ViewHolder> {
    /**
     * Shared by all renderers; allocateViewType hands out 0, 1, 2 and so on in turn, and is
     * synchronized so two callers never get the same value.
     */
    private static int nextViewType;
    private final int viewType;
    private Context context;
    private final LayoutInflater inflater;

    public ViewRenderer(int viewType, Context context) {
        this.viewType = viewType;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public int getViewType() {
        return viewType;
    }

    public View inflate2(int resId, @Nullable ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(resId, parent, attachToRoot);
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    public abstract VH createViewHolder(@Nullable ViewGroup parent);

    public abstract void bindViewHolder(@NonNull M item, @NonNull VH holder);

    public abstract boolean canHandle(RenderableItem item);

    public static synchronized int allocateViewType() {
        return nextViewType++;
    }
}
