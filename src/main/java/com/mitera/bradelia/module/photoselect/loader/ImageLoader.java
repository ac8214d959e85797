/*
 * One shared instance serves display calls. A cached bitmap is set at once; otherwise the view is
 * cleared and an ImageLoadTask is submitted to the config's executor. The task reports back
 * through onImageLoaded, which posts to the main thread. The urlTags map records the last path
 * asked for each view, and only a result whose path still matches is shown.
 */
package com.mitera.bradelia.module.photoselect.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitera.bradelia.module.photoselect.PhotoLoaderConfig;
import com.mitera.bradelia.module.photoselect.interfaces.ImageLoadListener;
import com.mitera.bradelia.module.photoselect.model.ImageSize;
import com.mitera.bradelia.module.photoselect.model.LoadRequest;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows local pictures in the photo picker: from the cache when it holds them, else decoded off the
 * main thread at the size of the view.
 */
public class ImageLoader implements ImageLoadListener {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get one
     * instance.
     */
    private static ImageLoader instance;

    private final PhotoLoaderConfig config = new PhotoLoaderConfig.Builder().build();
    /**
     * Weak keys let dropped views be collected; the map is synchronized because the task, on a
     * worker thread, also receives it.
     */
    private final Map<ImageView, String> urlTags = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void display(String path, ImageView imageView) {
        if (imageView == null) return;
        // Recorded before the cache lookup so any earlier load still in flight for this view no
        // longer matches.
        urlTags.put(imageView, path);
        Bitmap cached = path == null ? null : config.getImageCache().getBitmap(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clears the old picture so a recycled view does not show another photo while loading.
        imageView.setImageDrawable(null);
        if (path == null) return;
        ImageLoadTask task = new ImageLoadTask(new LoadRequest(null, imageView, path, false), config,
                urlTags, config.getPixelConfig());
        task.setListener(this);
        config.getExecutor().submit(task);
    }

    @Override
    public void onImageLoaded(final LoadRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been recycled for another picture meanwhile.
                if (request.bitmap != null && request.path.equals(urlTags.get(request.target))) {
                    request.target.setImageBitmap(request.bitmap);
                    ImageFader.fadeIn(request.target);
                }
            }
        });
    }

    public static ImageSize getImageSize(ImageView imageView) {
        ImageSize size = new ImageSize();
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = imageView.getWidth();
        // Falls back from measured size to layout size, then max size, then the screen.
        // wrap_content is negative and the default max is Integer.MAX_VALUE, so such a view gets
        // the screen width.
        if (width <= 0 && params != null) width = params.width;
        if (width <= 0) width = imageView.getMaxWidth();
        if (width <= 0 || width == Integer.MAX_VALUE) width = metrics.widthPixels;
        int height = imageView.getHeight();
        if (height <= 0 && params != null) height = params.height;
        if (height <= 0) height = imageView.getMaxHeight();
        if (height <= 0 || height == Integer.MAX_VALUE) height = metrics.heightPixels;
        size.width = width;
        size.height = height;
        return size;
    }

    public static Bitmap decodeBitmap(Bitmap.Config bitmapConfig, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Picks the largest power of two that keeps both sides at least the requested size: a
        // 4000x3000 image asked for 500x500 gives 4, decoding to 1000x750.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = bitmapConfig;
        return BitmapFactory.decodeFile(path, options);
    }
}
