package com.mitera.bradelia.module.position.entity;

/**
 * Title of the related jobs.
 */
public class JobRelativePositionTitleInfo extends BaseJobInfoBean {
    public JobRelativePositionTitleInfo(int viewType) {
        super(viewType);
    }
}
