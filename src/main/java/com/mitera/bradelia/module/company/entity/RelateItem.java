package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

import java.util.List;

/**
 * Company page row: data about the company from other sources.
 */
public class RelateItem implements RenderableItem {
    public final List<RelateBean> relates;

    public RelateItem(List<RelateBean> relates) {
        this.relates = relates;
    }
}
