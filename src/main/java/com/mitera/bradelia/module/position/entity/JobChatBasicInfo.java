/*
 * Gathers the server job, boss and brand beans with the hunter flag into one job detail row, with
 * the view type given to the base class. All four values are stored as passed, and none is checked
 * for null.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerBrandComInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

/**
 * Title row with the chat actions.
 */
public class JobChatBasicInfo extends BaseJobInfoBean {
    public ServerJobBaseInfoBean serverJob;
    public ServerBossBaseInfoBean serverBoss;
    public ServerBrandComInfoBean serverBrand;
    public boolean isHunter;

    public JobChatBasicInfo(int viewType, ServerJobBaseInfoBean serverJob, ServerBossBaseInfoBean serverBoss, ServerBrandComInfoBean serverBrand, boolean isHunter) {
        super(viewType);
        this.serverJob = serverJob;
        this.serverBoss = serverBoss;
        this.serverBrand = serverBrand;
        this.isHunter = isHunter;
    }
}
