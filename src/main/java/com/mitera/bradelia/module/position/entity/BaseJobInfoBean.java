package com.mitera.bradelia.module.position.entity;

/**
 * One row of a job detail list; viewType picks the row's holder.
 */
public class BaseJobInfoBean {
    public int viewType;

    public BaseJobInfoBean(int viewType) {
        this.viewType = viewType;
    }
}
