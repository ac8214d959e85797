/*
 * The group's members as ServerGroupMemberBean items; this reply has no hasMore field.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerGroupMemberBean;
import net.bradelia.base.HttpResponse;

public class GetGroupMemberListResponse extends HttpResponse {

    public List<ServerGroupMemberBean> members;
}
