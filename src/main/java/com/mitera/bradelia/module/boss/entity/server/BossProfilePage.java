package com.mitera.bradelia.module.boss.entity.server;

import net.bradelia.api.bean.BaseServerBean;

/**
 * A boss's own home page: name, title, avatars, brand and profile.
 */
public class BossProfilePage extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long userId;
    public String name;
    public String title;
    public String tiny;
    public String large;
    public BrandInfo brand;
    public BossHomeProfile bossHomeProfile;
}
