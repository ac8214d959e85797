/*
 * Describes one image folder: its display name, the path of its cover image, and the paths of its
 * images, a list that starts empty.
 */
package com.mitera.bradelia.module.photoselect.model;

import java.util.ArrayList;
import java.util.List;

public class ImageDirectory {
    public String name;
    public String coverPath;
    public List<String> images = new ArrayList<>();
}
