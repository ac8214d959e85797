package com.mitera.bradelia.module.my.activity.boss.brand.bean;

import com.mitera.bradelia.base.BaseEntity;

/**
 * A button of a server-described dialog: its text.
 */
public class ButtonInfo extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public String text;
}
