package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

/**
 * Company page row: the registered business information.
 */
public class BusinessInfoItem implements RenderableItem {
    public final BusinessInfoBean info;

    public BusinessInfoItem(BusinessInfoBean info) {
        this.info = info;
    }
}
