/*
 * Wraps a list of media entries as an ItemGroup, returning that same list from getItems. Each
 * entry is a ServerBossMediaBean that also implements RenderableItem.
 */
package com.mitera.bradelia.module.boss.entity;

import java.util.List;

import com.mitera.bradelia.common.adapter.ItemGroup;
import com.mitera.bradelia.common.adapter.RenderableItem;

import net.bradelia.api.bean.ServerBossMediaBean;

public class MyMediaItemModel implements ItemGroup {

    private final List<MMSubItemModel> subItems;

    public MyMediaItemModel(List<MMSubItemModel> subItems) {
        this.subItems = subItems;
    }

    @Override
    public List<? extends RenderableItem> getItems() {
        return subItems;
    }

    public static class MMSubItemModel extends ServerBossMediaBean implements RenderableItem {

        private static final long serialVersionUID = -5325220797388435087L;

        /**
         * Forwards all nine values unchanged and in the same order, so argument order must match
         * the parent constructor.
         */
        public MMSubItemModel(String createdAt, String description, String duration, String mediaId, String mediaType, String thumbnail, String title, String videoUrl, String audioUrl) {
            super(createdAt, description, duration, mediaId, mediaType, thumbnail, title, videoUrl, audioUrl);
        }
    }
}
