/*
 * Builds the job title row from either of two sources: a server job bean with a headhunter flag,
 * or a local job bean. Each constructor fills only its own fields, leaving the others null or
 * false.
 */
package com.mitera.bradelia.module.position.entity;

import com.mitera.bradelia.module.main.entity.JobBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

/**
 * Job name, salary and requirements row.
 */
public class JobBasicInfo extends BaseJobInfoBean {
    public net.bradelia.api.bean.job.ServerJobBaseInfoBean serverJob;
    public boolean isHunter;
    public JobBean job;

    public JobBasicInfo(int viewType, net.bradelia.api.bean.job.ServerJobBaseInfoBean serverJob, boolean isHunter) {
        super(viewType);
        this.serverJob = serverJob;
        this.isHunter = isHunter;
    }

    public JobBasicInfo(int viewType, JobBean job) {
        super(viewType);
        this.job = job;
    }
}
