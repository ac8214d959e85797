/*
 * Invitees as group member beans, the same type GetGroupMemberListResponse uses.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerGroupMemberBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetInviteesListResponse extends HttpResponse {
    public List<ServerGroupMemberBean> invitees;
}
