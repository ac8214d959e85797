/*
 * Marker row with only a view type and no data fields at all.
 */
package com.mitera.bradelia.module.position.entity;

/**
 * Loading row.
 */
public class JobLoadingInfo extends BaseJobInfoBean {
    public JobLoadingInfo(int viewType) {
        super(viewType);
    }
}
