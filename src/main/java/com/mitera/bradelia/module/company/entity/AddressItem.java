package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

import java.util.List;

/**
 * Company page row: the work addresses, folded to three until expanded.
 */
public class AddressItem implements RenderableItem {
    public final List<BrandAndCompanyInfoBean.AddressLocationBean> addresses;
    public boolean expanded;

    public AddressItem(List<BrandAndCompanyInfoBean.AddressLocationBean> addresses) {
        this.addresses = addresses;
    }
}
