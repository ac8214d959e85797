package com.mitera.bradelia.module.position.holder.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Title above the boss's jobs: the row shows only its fixed text.
 */
public class JobListTitleViewHolder extends RecyclerView.ViewHolder {

    public JobListTitleViewHolder(View itemView) {
        super(itemView);
    }
}
