/*
 * A job detail row with no data beyond its view type.
 */
package com.mitera.bradelia.module.position.entity;

/**
 * Urgent hiring banner.
 */
public class JobHiringEmergencyInfo extends BaseJobInfoBean {
    public JobHiringEmergencyInfo(int viewType) {
        super(viewType);
    }
}
