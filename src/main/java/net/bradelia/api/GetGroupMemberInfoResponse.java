/*
 * Holds one group member's detail: the member bean, the ServerGroupMemberPostJobBean jobs, the
 * group id and an int initFlag.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerGroupMemberBean;
import net.bradelia.api.bean.ServerGroupMemberPostJobBean;
import net.bradelia.base.HttpResponse;

public class GetGroupMemberInfoResponse extends HttpResponse {

    public long groupId;
    public int initFlag;
    public ServerGroupMemberBean member;
    public List<ServerGroupMemberPostJobBean> jobs;
}
