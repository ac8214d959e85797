/*
 * Wraps a list of work entries as an ItemGroup; getItems hands back that same list. Each entry is
 * a ServerBossWorkBean that adds nothing but the RenderableItem interface.
 */
package com.mitera.bradelia.module.boss.entity;

import java.util.List;

import com.mitera.bradelia.common.adapter.ItemGroup;
import com.mitera.bradelia.common.adapter.RenderableItem;

import net.bradelia.api.bean.ServerBossWorkBean;

public class ProfessionalBackgroundItemModel implements ItemGroup {

    private final List<PBSubItemModel> subItems;

    public ProfessionalBackgroundItemModel(List<PBSubItemModel> subItems) {
        this.subItems = subItems;
    }

    @Override
    public List<? extends RenderableItem> getItems() {
        return subItems;
    }

    public static class PBSubItemModel extends ServerBossWorkBean implements RenderableItem {

        private static final long serialVersionUID = -9079902143188560946L;
    }
}
