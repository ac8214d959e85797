/*
 * Sizes and colors a single divider row in a RecyclerView from one of three info types, each of
 * which carries an isThickStroke flag. Every bind overload rewrites width, height, margins and
 * background on the same layout params object, so a recycled holder keeps no settings from its
 * previous item. A thick stroke is an 8dp full-width band in the common background color. A thin
 * stroke is a 0.3dp line in the divider color with side margins: 24dp for DividerInfo and
 * ResumeDividerInfo, and 15dp for HPDividerInfo.
 */
package com.mitera.bradelia.module.position.holder.common;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.DividerInfo;
import com.mitera.bradelia.module.position.entity.HPDividerInfo;
import com.mitera.bradelia.module.resume.entity.ResumeDividerInfo;
import com.zalsara.lbase.util.Scale;

public class DividerViewHolder extends RecyclerView.ViewHolder {
    private View dividerView;

    public DividerViewHolder(View itemView) {
        super(itemView);
        dividerView = itemView.findViewById(R.id.view_divider);
    }

    public void bind(Activity activity, DividerInfo info) {
        // The cast requires view_divider's parent in the item layout to be a FrameLayout; any
        // other parent type would throw ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dividerView.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;

        if (info.isThickStroke) {
            lp.height = Scale.dip2px(activity, 8f);
            // Margins are reset to zero because the same params may still carry the side insets of
            // a thin line bound earlier.
            lp.setMargins(0, 0, 0, 0);
            dividerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_common_bg));
        } else {
            lp.height = Scale.dip2px(activity, 0.3f);
            lp.setMargins(Scale.dip2px(activity, 24f), 0, Scale.dip2px(activity, 24f), 0);
            dividerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_divider));
        }

        // lp was changed in place, and setting it back makes the view lay out again with the new
        // size.
        dividerView.setLayoutParams(lp);
    }

    public void bind(Activity activity, ResumeDividerInfo info) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dividerView.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;

        if (info.isThickStroke) {
            lp.height = Scale.dip2px(activity, 8f);
            lp.setMargins(0, 0, 0, 0);
            dividerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_common_bg));
        } else {
            lp.height = Scale.dip2px(activity, 0.3f);
            lp.setMargins(Scale.dip2px(activity, 24f), 0, Scale.dip2px(activity, 24f), 0);
            dividerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_divider));
        }

        dividerView.setLayoutParams(lp);
    }

    /**
     * Same as the other overloads, except that the thin line is inset 15dp on each side instead of
     * 24dp.
     */
    public void bind(Activity activity,HPDividerInfo info) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dividerView.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;

        if (info.isThickStroke) {
            lp.height = Scale.dip2px(activity, 8f);
            lp.setMargins(0, 0, 0, 0);
            dividerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_common_bg));
        } else {
            lp.height = Scale.dip2px(activity, 0.3f);
            lp.setMargins(Scale.dip2px(activity, 15f), 0, Scale.dip2px(activity, 15f), 0);
            dividerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_divider));
        }

        dividerView.setLayoutParams(lp);
    }
}
