/*
 * Shows the loading row and runs the frame animation that the layout sets on iv_loading.
 */
package com.mitera.bradelia.module.resume.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;

/**
 *描述：牛人详情-loading
 **/
public class LoadingViewHolder extends RecyclerView.ViewHolder {
    private AnimationDrawable loadingAnimation;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        ImageView loadingImageView = (ImageView) itemView.findViewById(R.id.iv_loading);
        // The cast requires the image's drawable to be an AnimationDrawable. A missing drawable
        // leaves the field null, which startLoading checks for.
        loadingAnimation = (AnimationDrawable) loadingImageView.getDrawable();
    }

    public void startLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }
}
