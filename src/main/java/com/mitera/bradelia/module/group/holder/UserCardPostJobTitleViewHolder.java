/*
 * Holder for the posted-jobs title row; it binds no data, so its layout content stays fixed.
 */
package com.mitera.bradelia.module.group.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UserCardPostJobTitleViewHolder extends RecyclerView.ViewHolder {

    public UserCardPostJobTitleViewHolder(View itemView) {
        super(itemView);
    }
}
