/*
 * Holds a fixed title row for related positions; the inflated view needs no binding.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class JobRelativePositionTitleViewHolder extends RecyclerView.ViewHolder {
    public JobRelativePositionTitleViewHolder(View itemView) {
        super(itemView);
    }
}
