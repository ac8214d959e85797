/*
 * Pairs a server boss bean and a server job bean as one job detail row; both are stored as passed,
 * with the view type sent to the base class.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

/**
 * Headhunter who published the job.
 */
public class JobHunterInfo extends BaseJobInfoBean {
    public ServerBossBaseInfoBean user;
    public ServerJobBaseInfoBean job;

    public JobHunterInfo(int viewType, ServerBossBaseInfoBean user, ServerJobBaseInfoBean job) {
        super(viewType);
        this.user = user;
        this.job = job;
    }
}
