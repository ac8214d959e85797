/*
 * Opens ImagePreviewActivity on a tapped chat image. The intent carries the full image list, the
 * tapped image's index and the clicked view's on-screen position from ViewUtils.getViewPosition,
 * with animation turned on.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.imageviewer.ExtraParams;
import com.mitera.bradelia.module.imageviewer.Image;
import com.mitera.bradelia.module.imageviewer.ImagePreviewActivity;
import com.mitera.bradelia.module.imageviewer.ImageViewerBuilder;

import java.util.ArrayList;

/**
 * 点击 image 图片
 */
public class ImagePreviewClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ArrayList<Image> images;
    private final int position;

    public ImagePreviewClickListener(Activity activity, ArrayList<Image> images, int position) {
        this.activity = activity;
        this.images = images;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The view position is read at tap time, so it reflects where the view is then, not where
        // it was when the listener was built.
        Intent intent = ImageViewerBuilder.with(activity)
                .setImages(images)
                .setExtraParams(new ExtraParams(position, ViewUtils.getViewPosition(activity, v)))
                .setAnimated(true)
                .build();
        ImagePreviewActivity.start(activity, intent);
    }
}
