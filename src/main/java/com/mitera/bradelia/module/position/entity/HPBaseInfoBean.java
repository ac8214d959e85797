package com.mitera.bradelia.module.position.entity;

/**
 * One row of a boss home page list; viewType picks the row's holder.
 */
public class HPBaseInfoBean {
    public int viewType;

    public HPBaseInfoBean(int viewType) {
        this.viewType = viewType;
    }
}
