/*
 * An immutable renderable item holding one text string, set at construction.
 */
package com.mitera.bradelia.module.boss.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

public class TextSubItemModel implements RenderableItem {

    public final String text;

    public TextSubItemModel(String text) {
        this.text = text;
    }
}
