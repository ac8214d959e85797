package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerGroupInfoBean;

public class CreateOneOnOneGroupResponse extends HttpResponse {
    public ServerGroupInfoBean group;
}
