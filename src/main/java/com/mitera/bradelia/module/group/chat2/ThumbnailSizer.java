/*
 * Sizes chat media from the screen width: image thumbnails are capped at a third of the width, and
 * voice bars grow with clip length up to half the width.
 */
package com.mitera.bradelia.module.group.chat2;

import com.mitera.bradelia.base.App;

public final class ThumbnailSizer {

    /**
     * 计算图片展示宽高,避免图片展示过大而影响体验。
     */
    public static ThumbnailSize createThumbnailSize(int fileWidth, int fileHeight) {
        ThumbnailSize imgThumnailSize = new ThumbnailSize();
        // Zero or negative dimensions fall back to 300 pixels.
        int width = fileWidth > 0 ? fileWidth : 300;
        int height = fileHeight > 0 ? fileHeight : 300;
        // 按屏幕宽度三分之一大小对图片进行缩放
        int scaleWidth = App.get().getDisplayWidth() / 3;
        float scale = 1;
        // Scales only down, keeping the aspect ratio; height is not capped separately. Example on
        // a 1080-pixel screen: the limit is 360, so 1200x900 becomes 360x270, while 200x800 stays
        // 200x800.
        if (width > scaleWidth) {
            scale = (float) scaleWidth / width;
        }
        imgThumnailSize.setWidth((int) (width * scale));
        imgThumnailSize.setHeight((int) (height * scale));
        return imgThumnailSize;
    }

    /**
     * 计算语音条的宽度
     *
     * @return 返回语音条需要设置的宽度像素值
     */
    public static int calcGridItemWidth(int time) {
        // 每60秒的语音宽度相等，超过60秒的与60秒语音的宽度相等
        time = time > 60 ? 60 : time;
        // 一屏允许的展示一条语音的最大宽度
        int basicGridSize = (App.get().getDisplayWidth() / 2);
        // Divides before multiplying, so each second is a whole number of pixels. On a 1080-pixel
        // screen, 540/60 = 9, so 10 s gives 90 px and 90 s, clamped to 60, gives 540 px.
        int gridWidthPx = basicGridSize / 60 * time;
        return gridWidthPx;
    }

    /**
     * 存储缩略图的大小
     */
    public static class ThumbnailSize {

        int width;
        int height;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

}
