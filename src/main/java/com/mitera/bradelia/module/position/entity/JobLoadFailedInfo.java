/*
 * A job detail row that carries nothing but its view type.
 */
package com.mitera.bradelia.module.position.entity;

/**
 * Load failed row.
 */
public class JobLoadFailedInfo extends BaseJobInfoBean {
    public JobLoadFailedInfo(int viewType) {
        super(viewType);
    }
}
