/*
 * Shows a right-aligned horizontal row of social icons, one for each entry whose URL maps to an
 * icon. Tapping an icon hands its URL to the listener set through setImageViewClickListener.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.module.commend.entity.SocialBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.Scale;

import java.util.List;

public class AvatarLayout extends LinearLayout {

    private Context context;
    private ImageClickListener clickListener;

    public AvatarLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AvatarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setSocials(List<SocialBean> socialList) {
        // Clears the previous icons so each call shows only the given list.
        removeAllViews();
        for (SocialBean socialBean : socialList) {
            if (socialBean != null && !TextUtils.isEmpty(socialBean.socialUrl)) {
                int imageId = ImageUtils.getSocialIconResId(socialBean.socialUrl);

                // Entries with no URL, or whose URL yields resource id 0, add nothing.
                if (imageId != 0) {
                    addSocialIcon(imageId, socialBean.socialUrl);
                }
            }
        }
        postInvalidate();
    }
    private void addSocialIcon(int imgRes, String url) {
        int topMargin = Scale.dip2px(context, 3);
        int leftMargin = Scale.dip2px(context, 6);
        ImageView imageView = new ImageView(context);
        // Each icon is a fixed 30dp square; padding of 6dp on the left and 3dp on the other sides
        // shrinks the image inside it and spaces the icons apart.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Scale.dip2px(context, 30), Scale.dip2px(context, 30));
        imageView.setLayoutParams(params);
        imageView.setPadding(leftMargin, topMargin, topMargin, topMargin);
        imageView.setImageResource(imgRes);
        // Each listener keeps its own URL, so a tap reports the URL of the icon that was tapped.
        imageView.setOnClickListener(new UrlClickListener(url));

        addView(imageView);
    }

    private class UrlClickListener implements OnClickListener {

        private String url;

        public UrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // The listener field is read at tap time, so setting it after setSocials still takes
            // effect; with none set the tap is ignored.
            if (clickListener != null)
                clickListener.onImageClick(url);
        }
    }

    public void setImageViewClickListener(ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ImageClickListener {
        void onImageClick(String url);
    }
}
