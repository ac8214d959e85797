/*
 * Wraps an item view in a RecyclerView holder that binds no data and keeps no state of its own.
 */
package com.mitera.bradelia.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 空的ViewHolder
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
