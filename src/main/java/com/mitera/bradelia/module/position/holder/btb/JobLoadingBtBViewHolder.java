/*
 * Holds the footer loading spinner, whose frame animation is taken from the ImageView's drawable
 * once in the constructor and started only when the owner calls startLoading.
 */
package com.mitera.bradelia.module.position.holder.btb;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;

/**
 * 职位详情底部加载ViewHolder
 */
public class JobLoadingBtBViewHolder extends RecyclerView.ViewHolder{

    private AnimationDrawable loadingAnimation;

    public JobLoadingBtBViewHolder(View itemView) {
        super(itemView);

        ImageView loadingView = (ImageView) itemView.findViewById(R.id.iv_loading);
        // The cast throws ClassCastException unless the drawable is an AnimationDrawable; a
        // missing drawable gives null, which startLoading skips.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
    }

    public void startLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }
}
