/*
 * Runnable that decodes one image file at its target view's size, caches the result and reports
 * back. It first checks the shared view-to-path map and returns early if the view is now bound to
 * another path. A bitmap that decodes is put into the configured cache under its path. The
 * request, with or without a bitmap, then goes to the listener if one was set with setListener
 * before run.
 */
package com.mitera.bradelia.module.photoselect.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mitera.bradelia.module.photoselect.PhotoLoaderConfig;
import com.mitera.bradelia.module.photoselect.interfaces.ImageLoadListener;
import com.mitera.bradelia.module.photoselect.model.ImageSize;
import com.mitera.bradelia.module.photoselect.model.LoadRequest;

import java.util.Map;

public class ImageLoadTask implements Runnable {
    private LoadRequest request;
    private PhotoLoaderConfig config;
    private ImageLoadListener listener;

    /**
     * Only read here; an entry that differs from this request's path marks the task as stale.
     */
    private Map<ImageView, String> urlTags;
    private Bitmap.Config bitmapConfig;

    public ImageLoadTask(LoadRequest request, PhotoLoaderConfig config, Map<ImageView, String> urlTags,
                         Bitmap.Config bitmapConfig) {
        this.request = request;
        this.config = config;
        this.urlTags = urlTags;
        this.bitmapConfig = bitmapConfig;
    }

    @Override
    public void run() {
        if (request == null || config == null || bitmapConfig == null) {
            return;
        }
        ImageView target = request.target;
        String tagUrl = urlTags.get(target);
        String url = request.path;
        // A missing or different tag means the view was rebound, so decoding would be wasted and
        // could show the wrong image.
        if (tagUrl == null || !tagUrl.equals(url)) {
            return;
        }
        ImageSize targetSize = ImageLoader.getImageSize(request.target);
        // decode the image for the target size
        Bitmap bitmap = ImageLoader.decodeBitmap(bitmapConfig, request.path, targetSize.width, targetSize.height);
        // cache the bitmap
        request.bitmap = bitmap;
        if (request.bitmap != null) {
            config.getImageCache().putBitmap(request.path, bitmap);
            request.showPlaceholder = true;
        }
        // This runs even when decoding returned null, so the listener must check request.bitmap
        // itself.
        if (listener != null) {
            listener.onImageLoaded(request);
        }
    }

    public void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

}
