/*
 * Fallback renderer that accepts any item, inflates the shared empty layout and binds nothing, so
 * an item no other renderer claims shows a blank row instead of failing.
 */
package com.mitera.bradelia.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mitera.bradelia.R;

public class EmptyViewRenderer extends ViewRenderer {

    public EmptyViewRenderer(int viewType, Context context) {
        super(viewType, context);
    }

    @Override
    public void bindViewHolder(@NonNull RenderableItem item, @NonNull RecyclerView.ViewHolder holder) {

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder createViewHolder(@Nullable ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; attachToRoot is
        // false because RecyclerView attaches the row view itself.
        return new RecyclerView.ViewHolder(inflate2(R.layout.empty, parent, false)) {
        };
    }

    @Override
    public boolean canHandle(RenderableItem item) {
        return true;
    }
}
