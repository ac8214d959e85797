/*
 * One card row carrying a member's server record, laid out by viewType.
 */
package com.mitera.bradelia.module.group.bean;

import net.bradelia.api.bean.ServerGroupMemberBean;

public class GroupUserCardInfo extends GroupUserCardBaseBean {

    public ServerGroupMemberBean member;

    public GroupUserCardInfo(int viewType, ServerGroupMemberBean member) {
        super(viewType);
        this.member = member;
    }
}
