/*
 * Holds an offline row whose view needs no binding; only the inflated view is kept.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class JobOfflineCtBViewHolder extends RecyclerView.ViewHolder {
    public JobOfflineCtBViewHolder(View itemView) {
        super(itemView);
    }
}
