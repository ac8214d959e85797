package com.mitera.bradelia.module.position.holder.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The boss has left: the row shows only its fixed text.
 */
public class BossUnregisterViewHolder extends RecyclerView.ViewHolder {

    public BossUnregisterViewHolder(View itemView) {
        super(itemView);
    }
}
