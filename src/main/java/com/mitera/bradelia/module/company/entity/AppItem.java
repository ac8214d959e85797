/*
 * Wraps the company's app list as one renderable company page row; the list reference is kept as
 * given, not copied.
 */
package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

import java.util.List;

/**
 * Company page row: the company's apps.
 */
public class AppItem implements RenderableItem {
    public final List<BrandAppBean> apps;

    public AppItem(List<BrandAppBean> apps) {
        this.apps = apps;
    }
}
