package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerGroupMemberBean;

public class GetInviteesListResponse extends HttpResponse {
    public List<ServerGroupMemberBean> invitees;
}
