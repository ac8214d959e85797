/*
 * Pairs the server profile bean with a job count for the head row; the count is stored as given,
 * with no range check.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.ServerBossProfileBean;

/**
 * Head of a headhunter home page.
 */
public class HPHunterInfo extends HPBaseInfoBean {
    public ServerBossProfileBean bossProfile;
    public int jobCount;

    public HPHunterInfo(int viewType, ServerBossProfileBean bossProfile, int jobCount) {
        super(viewType);
        this.bossProfile = bossProfile;
        this.jobCount = jobCount;
    }
}
