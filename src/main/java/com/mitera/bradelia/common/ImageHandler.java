/*
 * Turns a picture file into a JPEG ready for upload, stored in the app cache directory. A handler
 * is made with from, limits are set with maxSize and setSize, and then process decodes the
 * picture, scales it down so the longer side fits, and compresses it at falling quality until it
 * is under the size limit. It then writes the file and fills a Result with the path, the pixel
 * size and a thumbnail size capped at 200 pixels. Failures are stored in the Result instead of
 * thrown, and release deletes the file afterwards.
 */
package com.mitera.bradelia.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mitera.bradelia.base.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Prepares a picture for upload: scales it down (to a side of at most setSize pixels, 0 keeping
 * it) and writes it as JPEG, lowering the quality until it fits in maxSize kilobytes, with the
 * sizes of the picture and of its thumbnail.
 */
public class ImageHandler {

    /**
     * Longest side of the thumbnail size reported in Result. Only the dimensions are computed, and
     * no thumbnail image is written.
     */
    private static final int TINY_SIDE = 200;

    /** The prepared file and its sizes, or the error that stopped it. */
    public static class Result {
        private String path;
        private int width;
        private int height;
        private int tinyWidth;
        private int tinyHeight;
        private Throwable error;

        public String getPath() {
            return path;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getTinyWidth() {
            return tinyWidth;
        }

        public int getTinyHeight() {
            return tinyHeight;
        }

        public Throwable getError() {
            return error;
        }
    }

    private final String source;
    private int maxKb = 0;
    private int maxSide = 0;

    private ImageHandler(String source) {
        this.source = source;
    }

    public static ImageHandler from(String path) {
        return new ImageHandler(path);
    }

    public static ImageHandler load(String path) {
        return from(path);
    }

    /** At most this many kilobytes; 0 for no limit. */
    public ImageHandler maxSize(int kb) {
        maxKb = kb;
        return this;
    }

    /** The longer side at most this many pixels; 0 keeps the size. */
    public ImageHandler setSize(int side) {
        maxSide = side;
        return this;
    }

    public ImageHandler setMode(int side) {
        return setSize(side);
    }

    public Result compress() {
        return process();
    }

    public Result process() {
        Result result = new Result();
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(source);
            if (bitmap == null) {
                throw new IllegalArgumentException("not a picture: " + source);
            }
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (maxSide > 0 && longer > maxSide) {
                // For example, a 4000x3000 picture with setSize(1000) gets scale 0.25 and becomes
                // 1000x750. Smaller pictures are never enlarged.
                float scale = maxSide / (float) longer;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // The original is recycled as soon as the scaled copy exists, which frees its
                // pixels early.
                bitmap.recycle();
                bitmap = scaled;
            }
            int quality = 90;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            // Quality steps 90, 80 and so on down to 10, then stops even if the data is still too
            // large. maxKb*1024 converts kilobytes to bytes, so maxSize(200) means 204,800 bytes.
            while (maxKb > 0 && bytes.size() > maxKb * 1024 && quality > 10) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            // The timestamped name keeps the files of separate calls apart unless two calls fall
            // in the same millisecond.
            File out = new File(App.get().getAppCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
            OutputStream stream = new FileOutputStream(out);
            try {
                bytes.writeTo(stream);
            } finally {
                stream.close();
            }
            result.path = out.getAbsolutePath();
            result.width = bitmap.getWidth();
            result.height = bitmap.getHeight();
            // For example, 1000x750 gives tinyScale 200/1000 = 0.2, so the thumbnail is 200x150. A
            // 150x100 picture keeps its size because the scale is capped at 1.
            float tinyScale = Math.min(1f, TINY_SIDE / (float) Math.max(result.width, result.height));
            result.tinyWidth = Math.round(result.width * tinyScale);
            result.tinyHeight = Math.round(result.height * tinyScale);
            bitmap.recycle();
        } catch (Throwable e) {
            result.error = e;
        }
        return result;
    }

    /** Deletes the prepared file once it is uploaded. */
    public static void release(Result result) {
        if (result != null && result.path != null) {
            // Only the prepared copy is deleted and the source file stays untouched. A failed
            // Result with a null path is ignored.
            new File(result.path).delete();
        }
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, and the quality argument of 100 has no effect on the PNG encoder.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }
}
