/*
 * Wraps the job-offline row and lets the caller attach its click handler to the whole item view;
 * passing null to setClickListener removes the handler.
 */
package com.mitera.bradelia.module.position.holder.btb;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 职位已下线ViewHolder
 */

public class JobOfflineBtBViewHolder extends RecyclerView.ViewHolder{

    private View rootView;

    public JobOfflineBtBViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        rootView.setOnClickListener(onClickListener);
    }
}
