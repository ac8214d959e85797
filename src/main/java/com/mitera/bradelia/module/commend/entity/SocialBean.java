package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.base.BaseEntityAuto;

/**
 * A social home page of a geek.
 */
public class SocialBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1;

    public long socialId;
    public int socialType;
    public String socialUrl;
}
