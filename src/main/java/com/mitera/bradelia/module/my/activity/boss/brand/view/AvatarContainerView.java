/*
 * Shows a horizontal row of round avatar images, one for each URL in the list, sized in dp and
 * spaced by a fixed gap. The setters only store the list, size, parent, count text and colour
 * filter, and nothing is drawn until refresh() is called. Each refresh() call rebuilds the row
 * from scratch. When the parent is already laid out, the row is cut to as many avatars as fit in
 * the parent's width minus the count text's width.
 */
package com.mitera.bradelia.module.my.activity.boss.brand.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of round avatars of the bosses in a brand. With a parent view and a count text, it shows
 * only as many avatars as fit beside the count in the parent's width.
 */
public class AvatarContainerView extends LinearLayout {
    /**
     * Holds the image URLs in display order. The setter swaps null for an empty list, so refresh()
     * can call size() without a check.
     */
    private List<String> avatarList = new ArrayList<>();
    private int avatarSizeDp = 16;
    /**
     * Gives the width budget for refresh(). While it is null or still 0 px wide (not laid out
     * yet), every avatar in the list is shown.
     */
    private View parentView;
    /**
     * Its current width is taken out of the parent's width, so avatars leave room for the count
     * text beside them.
     */
    private TextView tvAvatarCountDesc;
    /**
     * Applied to each avatar made by the next refresh(). Views that already exist keep the filter
     * they were built with.
     */
    private ColorFilter colorFilter;

    public AvatarContainerView(Context context) {
        this(context, null);
    }

    public AvatarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAvatarList(List<String> avatarList) {
        this.avatarList = avatarList == null ? new ArrayList<String>() : avatarList;
    }

    public void setAvatarSize(int sizeDp) {
        this.avatarSizeDp = sizeDp;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setTvAvatarCountDesc(TextView tvAvatarCountDesc) {
        this.tvAvatarCountDesc = tvAvatarCountDesc;
    }

    /** Draws the avatars through the filter, e.g. greyed out for a company being left. */
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    /**
     * Drops every child, then creates fresh avatar views. This is why calling it more than once
     * never duplicates avatars.
     */
    public void refresh() {
        removeAllViews();
        int size = Scale.dip2px(getContext(), avatarSizeDp);
        int gap = Scale.dip2px(getContext(), 4);
        int count = avatarList.size();
        if (parentView != null && parentView.getWidth() > 0) {
            // For example, with a 300 px parent and a 60 px count text, there are 240 px of room.
            int room = parentView.getWidth() - (tvAvatarCountDesc == null ? 0 : tvAvatarCountDesc.getWidth());
            // Each avatar takes its size plus the right-margin gap. If these came to 32 px and 8
            // px, 240 / 40 allows 6 avatars. A negative room clamps to 0, and the list size still
            // caps the result.
            count = Math.min(count, Math.max(0, room / (size + gap)));
        }
        for (int i = 0; i < count; i++) {
            SimpleDraweeView avatar = new SimpleDraweeView(getContext());
            avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            avatar.setImageURI(avatarList.get(i));
            avatar.setColorFilter(colorFilter);
            LayoutParams params = new LayoutParams(size, size);
            // The gap sits to the right of every avatar, including the last, which is why the
            // width check divides by size + gap.
            params.rightMargin = gap;
            addView(avatar, params);
        }
    }
}
