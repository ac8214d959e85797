/*
 * Decorates another RecyclerView adapter by adding one footer row after its items, inflated from
 * the auto-load layout. The footer takes the position equal to the wrapped item count and the
 * reserved view type Integer.MAX_VALUE. Every other position is passed straight to the wrapped
 * adapter. setLoadState picks the footer's mode and rebinds only that row.
 */
package com.mitera.bradelia.views.swipe.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;

public class SwipeRefreshRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter wrappedAdapter;
    private LayoutInflater inflater;
    private ViewGroup.LayoutParams fullWidthParams;
    private ViewGroup.LayoutParams hiddenParams;
    // 2 = footer shown, 1 = footer hidden but keeps its height, other = footer collapsed
    private int loadState = 0;

    public SwipeRefreshRecyclerAdapter(Context context, RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        inflater = LayoutInflater.from(context);
        // The visible footer height is 30 dp, converted to pixels for the current screen.
        fullWidthParams = new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                dpToPx(context, 30));
        // A 1-pixel height keeps the collapsed footer in the list but takes almost no space.
        hiddenParams = new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 1);
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 30 dp at density 2.625 gives 78.75 + 0.5 =
        // 79.25, which becomes 79.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * No change notification is sent here, so the caller must refresh the list after swapping
     * adapters.
     */
    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
    }

    public void setLoadState(int state) {
        loadState = state;
        // The footer sits just past the wrapped items; with 10 items it is position 10.
        notifyItemChanged(wrappedAdapter.getItemCount());
    }

    private boolean isFooterPosition(int position) {
        return position == wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapped adapter must not use Integer.MAX_VALUE as its own view type, or its rows
        // would be built as footers.
        if (isFooterPosition(position))
            return Integer.MAX_VALUE;

        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == Integer.MAX_VALUE) {
            View view = inflater.inflate(R.layout.view_auto_load, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is needed to hold the footer
            // view.
            holder = new RecyclerView.ViewHolder(view) {
            };
        } else {
            holder = wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            if (loadState == 2) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(fullWidthParams);
            } else if (loadState == 1) {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(fullWidthParams);
            } else {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(hiddenParams);
            }
        } else {
            // Wrapped positions equal adapter positions because the footer is always last.
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer is counted even when the wrapped adapter is empty, and then it sits at
        // position 0.
        return wrappedAdapter.getItemCount() + 1;
    }
}
