/*
 * Wraps a PanItemType as a panel item and takes its icon id and title from the type when the item
 * is built; a hint flag can be toggled on the item.
 */
package com.mitera.bradelia.module.contacts.entity;

import com.mitera.bradelia.base.BaseEntity;

public class PanItemBean extends BaseEntity {
    private int iconResId;
    private String title;
    private boolean isHint;
    private PanItemType type;

    /**
     * The icon and title are copied only here, so a later setType changes getType but not
     * getIconResId or getTitle; a null type throws here.
     */
    public PanItemBean(PanItemType type) {
        this.iconResId = type.getIconResId();
        this.title = type.getTitle();
        this.type = type;
    }


    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHint() {
        return isHint;
    }

    public void setHint(boolean hint) {
        isHint = hint;
    }

    public PanItemType getType() {
        return type;
    }

    public void setType(PanItemType type) {
        this.type = type;
    }
}
