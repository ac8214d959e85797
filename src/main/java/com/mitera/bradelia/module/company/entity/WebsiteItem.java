package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

/**
 * Company page row: the company website.
 */
public class WebsiteItem implements RenderableItem {
    public final String url;

    public WebsiteItem(String url) {
        this.url = url;
    }
}
