/*
 * Carries a job id; unlike the other rows, its constructor takes the id before the view type.
 */
package com.mitera.bradelia.module.position.entity;

/**
 * The job is closed.
 */
public class JobOfflineStatusInfo extends BaseJobInfoBean {
    public long jobId;

    public JobOfflineStatusInfo(long jobId, int viewType) {
        super(viewType);
        this.jobId = jobId;
    }
}
