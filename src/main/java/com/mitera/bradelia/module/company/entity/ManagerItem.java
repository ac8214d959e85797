/*
 * Wraps the company's manager list as one renderable company page row; the list reference is kept
 * as given, not copied.
 */
package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

import java.util.List;

/**
 * Company page row: the company's managers.
 */
public class ManagerItem implements RenderableItem {
    public final List<BrandSeniorBean> managers;

    public ManagerItem(List<BrandSeniorBean> managers) {
        this.managers = managers;
    }
}
