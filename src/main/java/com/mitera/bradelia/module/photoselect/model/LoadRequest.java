/*
 * Bundles a bitmap with the ImageView it is meant for, its source path and a placeholder flag; the
 * constructor only stores the four values.
 */
package com.mitera.bradelia.module.photoselect.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class LoadRequest {
    public Bitmap bitmap;
    public ImageView target;
    public boolean showPlaceholder;
    public String path;

    /**
     * Takes path before showPlaceholder, unlike the field order above.
     */
    public LoadRequest(Bitmap bitmap, ImageView target, String path, boolean showPlaceholder) {
        this.bitmap = bitmap;
        this.target = target;
        this.path = path;
        this.showPlaceholder = showPlaceholder;
    }
}
