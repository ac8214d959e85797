package com.mitera.bradelia.module.my.activity.boss.brand.bean;

import com.mitera.bradelia.base.BaseEntity;

import java.util.List;

/**
 * A confirmation the server asks for before a boss changes company: its title, the highlighted
 * message and its buttons (cancel first, then confirm).
 */
public class DialogInfo extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public String title;
    public SearchItem searchItem;
    public List<ButtonInfo> buttonList;
}
