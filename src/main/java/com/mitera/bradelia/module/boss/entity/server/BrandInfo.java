package com.mitera.bradelia.module.boss.entity.server;

import net.bradelia.api.bean.BaseServerBean;

/**
 * The brand a boss works for, as shown on the boss home page.
 */
public class BrandInfo extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long brandId;
    public String name;
}
