/*
 * Copies a picture's encoded bytes, fetched through Fresco's image pipeline, into a new file in
 * the app's external pictures directory. The one static method starts the fetch and subscribes to
 * it. The subscriber writes the file once the final result arrives and reports the outcome through
 * T.ss with a message.
 */
package com.mitera.bradelia.module.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zalsara.lbase.widget.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a picture to the device's pictures folder, taking its bytes from Fresco (its cache, or the
 * network).
 */
public class ImageSaver {

    public static void downloadImageToSdcardWithFresco(final Context context, String url) {
        ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
        DataSource<CloseableReference<PooledByteBuffer>> source =
                Fresco.getImagePipeline().fetchEncodedImage(request, context);
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so the
        // file is written on that thread.
        source.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Intermediate results are skipped; only the final result is written.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                // A finished source with no result ends with no message at all.
                if (ref == null) {
                    return;
                }
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = new PooledByteBufferInputStream(ref.get());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8192-byte chunks until read gives no more bytes; end of stream
                    // returns -1, which also stops the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    T.ss("Saved to " + file.getAbsolutePath());
                } catch (Exception e) {
                    T.ss("The picture could not be saved");
                } finally {
                    // The buffer reference is closed whether the copy succeeded or failed, after
                    // the streams have been closed, which releases the pooled buffer.
                    CloseableReference.closeSafely(ref);
                }
            }

            // A failed fetch gets the same message as a failed write.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                T.ss("The picture could not be saved");
            }
        }, CallerThreadExecutor.getInstance());
    }
}
