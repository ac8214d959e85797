/*
 * Holds a loading row whose ImageView drawable is an AnimationDrawable, fetched once in the
 * constructor and started on request.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;

public class JobLoadingCtBViewHolder extends RecyclerView.ViewHolder {
    private AnimationDrawable loadingDrawable;

    public JobLoadingCtBViewHolder(View itemView) {
        super(itemView);
        ImageView loadingImageView = itemView.findViewById(R.id.iv_loading);
        // The cast throws if the drawable is another type; a null drawable stays null and
        // startLoading then does nothing.
        loadingDrawable = (AnimationDrawable) loadingImageView.getDrawable();
    }

    public void startLoading() {
        if (loadingDrawable != null) {
            loadingDrawable.start();
        }
    }
}
