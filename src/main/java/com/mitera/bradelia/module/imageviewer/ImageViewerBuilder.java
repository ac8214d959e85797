/*
 * Collects pictures and animation parameters through chained setters and turns them into an Intent
 * for ImagePreviewActivity. Each setter returns the builder, and build reads the builder's state
 * at the moment it is called.
 */
package com.mitera.bradelia.module.imageviewer;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent that opens ImagePreviewActivity on a list of pictures.
 */
public class ImageViewerBuilder {

    private final Context context;
    private final ArrayList<Image> images = new ArrayList<>();
    private ExtraParams extraParams;

    private ImageViewerBuilder(Context context) {
        this.context = context;
    }

    /**
     * with and from behave the same; each makes a fresh builder.
     */
    public static ImageViewerBuilder with(Context context) {
        return new ImageViewerBuilder(context);
    }

    public static ImageViewerBuilder from(Context context) {
        return new ImageViewerBuilder(context);
    }

    public ImageViewerBuilder setImages(List<Image> list) {
        // The list's items are copied into the builder's own list and replace any earlier
        // pictures; null leaves none.
        images.clear();
        if (list != null) images.addAll(list);
        return this;
    }

    public ImageViewerBuilder setImage(Image image) {
        images.clear();
        if (image != null) images.add(image);
        return this;
    }

    public ImageViewerBuilder image(Image image) {
        return setImage(image);
    }

    public ImageViewerBuilder setExtraParams(ExtraParams extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public ImageViewerBuilder extraParams(ExtraParams extraParams) {
        return setExtraParams(extraParams);
    }

    /**
     * The viewer zooms in from the origin whenever the ExtraParams carry one, so this changes nothing.
     */
    public ImageViewerBuilder setAnimated(boolean animated) {
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Both extras go under fixed string keys; extraParams is null when it was never set.
        intent.putExtra("key_picture_list", images);
        intent.putExtra("key_animation_params", extraParams);
        return intent;
    }
}
