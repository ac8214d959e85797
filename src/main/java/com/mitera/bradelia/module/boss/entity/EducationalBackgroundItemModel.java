/*
 * Wraps a list of education entries as an ItemGroup; getItems hands back that same list. Each
 * entry is a ServerBossEduBean that adds nothing but the RenderableItem interface.
 */
package com.mitera.bradelia.module.boss.entity;

import java.util.List;

import com.mitera.bradelia.common.adapter.ItemGroup;
import com.mitera.bradelia.common.adapter.RenderableItem;

import net.bradelia.api.bean.ServerBossEduBean;

public class EducationalBackgroundItemModel implements ItemGroup {

    private final List<EBSubItemModel> subItems;

    public EducationalBackgroundItemModel(List<EBSubItemModel> subItems) {
        this.subItems = subItems;
    }

    @Override
    public List<? extends RenderableItem> getItems() {
        return subItems;
    }

    public static class EBSubItemModel extends ServerBossEduBean implements RenderableItem {

        private static final long serialVersionUID = 7456662230556538200L;
    }
}
