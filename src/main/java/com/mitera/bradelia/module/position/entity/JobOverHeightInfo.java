package com.mitera.bradelia.module.position.entity;

/**
 * Blank row at the end of the list.
 */
public class JobOverHeightInfo extends BaseJobInfoBean {
    public JobOverHeightInfo(int viewType) {
        super(viewType);
    }
}
