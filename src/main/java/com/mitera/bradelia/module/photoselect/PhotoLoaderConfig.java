/*
 * Holds the settings for photo loading, assembled through the nested Builder. The constructor
 * copies the builder's values and fills in defaults: 3 threads when the count is 0, a new
 * LruBitmapCache when none is given, and ARGB_8888 when no pixel format is set. It also creates
 * the fixed thread pool, so the config owns a live executor from the moment it is built.
 */
package com.mitera.bradelia.module.photoselect;

import android.graphics.Bitmap;

import com.mitera.bradelia.module.photoselect.interfaces.ImageCache;
import com.mitera.bradelia.module.photoselect.loader.LruBitmapCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PhotoLoaderConfig {
    private int maxWidth;//图片的最大宽度
    private int maxHeight;//图片的最大高度
    private ImageCache imageCache;//图片的缓存器
    private int threadCount;//并发线程数量，默认为3
    private ExecutorService executor;//图片加载的线程池
    private Bitmap.Config pixelConfig = null;//图片的像素配置


    public PhotoLoaderConfig(Builder builder) {
        // Width and height get no default, so a builder that never sets them leaves both at 0.
        this.maxWidth = builder.getMaxWidth();
        this.maxHeight = builder.getMaxHeight();
        this.threadCount = builder.getThreadCount() == 0 ? 3 : builder.getThreadCount();
        // With no image cache set, a new LruBitmapCache is used.
        this.imageCache = builder.getImageCache() == null ? new LruBitmapCache() : builder.getImageCache();
        // Must run after threadCount is assigned, because it reads getThreadCount(). A builder
        // count of 0 gives a pool of 3; a negative count makes newFixedThreadPool throw
        // IllegalArgumentException.
        this.executor = Executors.newFixedThreadPool(getThreadCount());
        this.pixelConfig = builder.getPixelConfig() == null ? Bitmap.Config.ARGB_8888 : builder.getPixelConfig();
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public ImageCache getImageCache() {
        return this.imageCache;
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }


    public Bitmap.Config getPixelConfig() {
        return this.pixelConfig;
    }

    public static class Builder {
        private int maxWidth;
        private int maxHeight;
        private int threadCount;
        private Bitmap.Config pixelConfig;
        private LruBitmapCache imageCache;

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Bitmap.Config getPixelConfig() {
            return pixelConfig;
        }

        public Builder setPixelConfig(Bitmap.Config pixelConfig) {
            this.pixelConfig = pixelConfig;
            return this;
        }

        public int getMaxWidth() {
            return this.maxWidth;
        }

        public int getMaxHeight() {
            return this.maxHeight;
        }

        public int getThreadCount() {
            return threadCount;
        }

        public LruBitmapCache getImageCache() {
            return imageCache;
        }

        /**
         * Every call runs the constructor again, so each build() starts its own new thread pool.
         */
        public PhotoLoaderConfig build() {
            return new PhotoLoaderConfig(this);
        }
    }

}
