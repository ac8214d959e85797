/*
 * Wraps the brand's BrandInfoBean as one renderable company page row; the reference is fixed at
 * construction and held as given.
 */
package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;

/**
 * Company page row: the brand introduction.
 */
public class BrandIntroItem implements RenderableItem {
    public final BrandInfoBean brandInfo;

    public BrandIntroItem(BrandInfoBean brandInfo) {
        this.brandInfo = brandInfo;
    }
}
