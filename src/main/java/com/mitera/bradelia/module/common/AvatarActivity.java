/*
 * Opens the image preview on a single avatar picture, with AvatarActivity as the target screen.
 * The Builder collects the calling activity, the on-screen position of the small avatar, the url
 * list and the user id. launch picks one url, builds the preview intent through
 * ImageViewerBuilder, points the intent at this class and starts it.
 */
package com.mitera.bradelia.module.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.module.imageviewer.ExtraParams;
import com.mitera.bradelia.module.imageviewer.Image;
import com.mitera.bradelia.module.imageviewer.ImagePreviewActivity;
import com.mitera.bradelia.module.imageviewer.ImageViewerBuilder;
import com.mitera.bradelia.module.main.AxisBean;

/**
 * A user's avatar full screen: the photo viewer with the largest of the given urls, zooming in from
 * where the small avatar sat.
 */
public class AvatarActivity extends ImagePreviewActivity {

    public static final class Builder {
        private final Activity activity;
        private AxisBean axis;
        private String[] urls;
        private long userId;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public static Builder with(Activity activity) {
            return new Builder(activity);
        }

        /**
         * from, setAxisBean and setUrls only forward to with, axis and urls.
         */
        public static Builder from(Activity activity) {
            return with(activity);
        }

        public Builder axis(AxisBean axis) {
            this.axis = axis;
            return this;
        }

        public Builder setAxisBean(AxisBean axis) {
            return axis(axis);
        }

        /** The avatar's urls from the smallest to the largest; empty ones are skipped. */
        public Builder urls(String[] urls) {
            this.urls = urls;
            return this;
        }

        public Builder setUrls(String[] urls) {
            return urls(urls);
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public void launch() {
            String url = null;
            if (urls != null) {
                for (String candidate : urls) {
                    // Each non-empty url replaces the one before, so the last non-empty entry
                    // wins: for {small, "", large} the large one is shown.
                    if (!TextUtils.isEmpty(candidate)) url = candidate;
                }
            }
            if (url == null) {
                // With no non-empty url, nothing opens.
                return;
            }
            Intent intent = ImageViewerBuilder.with(activity)
                    .image(new Image(url))
                    .extraParams(new ExtraParams(0, axis))
                    .build();
            // This overrides the target built by ImageViewerBuilder, so the preview runs as
            // AvatarActivity and receives the user id below.
            intent.setClass(activity, AvatarActivity.class);
            intent.putExtra("key_user_id", userId);
            ImagePreviewActivity.start(activity, intent);
        }
    }
}
