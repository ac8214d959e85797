/*
 * Wraps one tips string as a job detail row, stored exactly as passed.
 */
package com.mitera.bradelia.module.position.entity;

/**
 * Kind reminder text.
 */
public class JobHiringTipsInfo extends BaseJobInfoBean {
    public String tips;

    public JobHiringTipsInfo(int viewType, String tips) {
        super(viewType);
        this.tips = tips;
    }
}
