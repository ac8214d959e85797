/*
 * Wraps the brand's picture list as one renderable company page row, keeping the given list
 * reference unchanged.
 */
package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

import java.util.List;

/**
 * Company page row: the brand's pictures.
 */
public class BrandPicItem implements RenderableItem {
    public final List<String> pictures;

    public BrandPicItem(List<String> pictures) {
        this.pictures = pictures;
    }
}
