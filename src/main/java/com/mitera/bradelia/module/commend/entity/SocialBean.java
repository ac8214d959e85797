package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.base.BaseEntityAuto;

import net.bradelia.api.bean.ServerSocialContactBean;

/**
 * A social home page of a geek.
 */
public class SocialBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1;

    public long socialId;
    public int socialType;
    public String socialUrl;

    /**
     * Takes the page as the server keeps it.
     */
    public void parseServerBean(ServerSocialContactBean bean) {
        if (bean == null) return;
        socialId = bean.socialContactId;
        socialType = bean.type;
        socialUrl = bean.url;
    }
}
