/*
 * One card row carrying one of the member's posted jobs, laid out by viewType.
 */
package com.mitera.bradelia.module.group.bean;

import net.bradelia.api.bean.ServerGroupMemberPostJobBean;

public class GroupUserCardPostJob extends GroupUserCardBaseBean {

    public ServerGroupMemberPostJobBean job;

    public GroupUserCardPostJob(int viewType, ServerGroupMemberPostJobBean job) {
        super(viewType);
        this.job = job;
    }
}
