package com.mitera.bradelia.module.group.bean;

/**
 * One row of a group member's card; viewType picks the row's layout.
 */
public class GroupUserCardBaseBean {

    public int viewType;

    public GroupUserCardBaseBean(int viewType) {
        this.viewType = viewType;
    }
}
