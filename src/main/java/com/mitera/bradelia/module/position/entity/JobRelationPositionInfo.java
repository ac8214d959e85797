/*
 * Wraps one server related job item as a single job detail row, passing the view type to the base
 * class.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.job.ServerRelatedJobItemBean;

/**
 * One related job.
 */
public class JobRelationPositionInfo extends BaseJobInfoBean {
    public ServerRelatedJobItemBean relativeJob;

    public JobRelationPositionInfo(int viewType, ServerRelatedJobItemBean relativeJob) {
        super(viewType);
        this.relativeJob = relativeJob;
    }
}
