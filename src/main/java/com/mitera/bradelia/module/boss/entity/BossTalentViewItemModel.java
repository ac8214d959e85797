/*
 * Groups talent sub-items under an integer type and a header string, exposing them to the adapter
 * layer through ItemGroup. Each sub-item is a server bean with a title, a note, a list of option
 * strings and a detail URL.
 */
package com.mitera.bradelia.module.boss.entity;

import android.support.annotation.NonNull;

import java.util.List;

import com.mitera.bradelia.common.adapter.ItemGroup;
import com.mitera.bradelia.common.adapter.RenderableItem;

import net.bradelia.api.bean.BaseServerBean;

public class BossTalentViewItemModel implements ItemGroup {

    @NonNull
    private final List<BTVSubItemModel> subItems;

    public final int type;
    public final String header;

    public BossTalentViewItemModel(@NonNull List<BTVSubItemModel> subItems, int type, String header) {
        this.subItems = subItems;
        this.type = type;
        this.header = header;
    }

    @Override
    public List<? extends RenderableItem> getItems() {
        // Returns the constructor's list itself, so later changes to it are seen.
        return subItems;
    }

    public static class BTVSubItemModel extends BaseServerBean implements RenderableItem {

        private static final long serialVersionUID = 7899764201247007229L;

        public String title;
        public String answerNote;
        public List<String> answerOptList;
        public String detailUrl;
    }
}
