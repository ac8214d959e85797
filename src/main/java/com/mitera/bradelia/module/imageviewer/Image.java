package com.mitera.bradelia.module.imageviewer;

import java.io.Serializable;

/**
 * One picture for the viewer: its URL and, when known, its size in pixels (0 when unknown).
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;
    private final int width;
    private final int height;

    public Image(String url) {
        this(url, 0, 0);
    }

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "Image{url=" + url + ", width=" + width + ", height=" + height + "}";
    }
}
