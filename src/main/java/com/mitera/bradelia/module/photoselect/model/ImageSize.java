/*
 * Plain holder for an integer width and height, both 0 until set.
 */
package com.mitera.bradelia.module.photoselect.model;

public class ImageSize {
    public int width;
    public int height;
}
