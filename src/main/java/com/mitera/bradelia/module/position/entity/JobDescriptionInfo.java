/*
 * Wraps one description string as a job detail row, stored exactly as passed.
 */
package com.mitera.bradelia.module.position.entity;

/**
 * Job description text.
 */
public class JobDescriptionInfo extends BaseJobInfoBean {
    public String desc;

    public JobDescriptionInfo(int viewType, String desc) {
        super(viewType);
        this.desc = desc;
    }
}
