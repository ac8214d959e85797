package com.mitera.bradelia.module.position.entity;

/**
 * Title of the job list.
 */
public class HPJobListTitleInfo extends HPBaseInfoBean {
    public HPJobListTitleInfo(int viewType) {
        super(viewType);
    }
}
