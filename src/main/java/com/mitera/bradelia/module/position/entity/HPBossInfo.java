/*
 * Pairs the boss profile with a job count for the header row; both are stored as passed, with no
 * checks.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.ServerBossProfileBean;

/**
 * Head of a boss home page.
 */
public class HPBossInfo extends HPBaseInfoBean {
    public ServerBossProfileBean bossProfile;
    public int jobCount;

    public HPBossInfo(int viewType, ServerBossProfileBean bossProfile, int jobCount) {
        super(viewType);
        this.bossProfile = bossProfile;
        this.jobCount = jobCount;
    }
}
