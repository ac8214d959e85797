/*
 * Wraps a local job detail bean, not a server bean, as one job detail row with its view type.
 */
package com.mitera.bradelia.module.position.entity;

import com.mitera.bradelia.module.commend.entity.JobDetailBean;

/**
 * Views and contacts of my job.
 */
public class JobRelatedInfo extends BaseJobInfoBean {
    public JobDetailBean jobDetailBean;

    public JobRelatedInfo(int viewType, JobDetailBean jobDetailBean) {
        super(viewType);
        this.jobDetailBean = jobDetailBean;
    }
}
