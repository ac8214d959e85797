package com.mitera.bradelia.module.my.activity.shop;

/**
 * The two card layouts of the item shop; getType() is the adapter's view type, 0 up to the number
 * of styles.
 */
public enum ShopItemCardStyle {
    NORMAL_ITEM_CARD(0), PRIVILEGE_OR_COMPETITIVE_ITEM_CARD(1);

    private final int type;

    ShopItemCardStyle(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
