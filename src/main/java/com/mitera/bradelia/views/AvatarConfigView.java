/*
 * Stacks an avatar image filling the frame with two corner tags over it; the two setters keep the
 * tags from showing together by hiding the other tag whenever one is shown.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.common.ViewUtils;

/**
 * The avatar on the "me" pages, with a tag in its corner: the VIP icon or the "authenticated" mark.
 */
public class AvatarConfigView extends FrameLayout {

    /**
     * Added first, so it is drawn under both tags.
     */
    private final SimpleDraweeView avatarView;
    private final ImageView vipTag;
    private final TextView authenticateTag;

    public AvatarConfigView(Context context) {
        this(context, null);
    }

    public AvatarConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vipTag = new ImageView(context);
        vipTag.setVisibility(GONE);
        // Both tags sit at the same bottom-end corner, so they would overlap if both were visible.
        addView(vipTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        authenticateTag = new TextView(context);
        authenticateTag.setText("\u2713");
        authenticateTag.setTextColor(Color.WHITE);
        authenticateTag.setBackgroundColor(Color.rgb(0x2b, 0x8c, 0x84));
        authenticateTag.setVisibility(GONE);
        addView(authenticateTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    /** The photo at the url, else the default avatar of that index. */
    public void setAvatar(int headDefaultImageIndex, String url) {
        ViewUtils.loadAvatar(avatarView, headDefaultImageIndex, url);
    }

    /**
     * Returns the drawee view that fills the frame, not this whole view with its tags.
     */
    public View getAvatarView() {
        return avatarView;
    }

    public void setAuthenticateTag(boolean show) {
        authenticateTag.setVisibility(show ? VISIBLE : GONE);
        // Hiding this tag leaves the VIP tag as it was; only showing it hides the VIP tag.
        if (show) vipTag.setVisibility(GONE);
    }

    public void setVipTag(boolean show, int iconRes) {
        vipTag.setVisibility(show ? VISIBLE : GONE);
        // The icon is set only when showing; hiding leaves the last icon in place for a later
        // show.
        if (show) {
            vipTag.setImageResource(iconRes);
            authenticateTag.setVisibility(GONE);
        }
    }
}
