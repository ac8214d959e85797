/*
 * Fetches and decodes an image through Fresco's image pipeline and reports either the Bitmap or a
 * failure to a single listener.
 */
package com.mitera.bradelia.common;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.mitera.bradelia.common.activity.ThreadUtils;

/**
 * @description bitmap下载器
 */

public class ImageDownloader {
    /**
     * The listener is read when the result arrives, so one set after download is called is still
     * notified, and a null listener drops the result.
     */
    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String bitmap){
        ImageRequest request = ImageRequest.fromUri(bitmap);
        // The subscriber's callbacks run on ThreadUtils.scheduledExecutor, so the listener is
        // called on that executor and not on a thread chosen by the caller.
        Fresco.getImagePipeline().fetchDecodedImage(request, null).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (listener != null){
                    // Fresco releases the image once onNewResultImpl returns, so a listener that
                    // needs the bitmap after this call should copy it.
                    listener.onDownloadComplete(bitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (listener != null){
                    listener.onDownloadFailed();
                }
            }
        }, ThreadUtils.scheduledExecutor);
    }


    public interface DownloadListener{
        void onDownloadComplete(Bitmap bitmap);

        void onDownloadFailed();
    }

}
