package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerGroupInfoBean;

public class JoinGroupChatResponse extends HttpResponse {
    public ServerGroupInfoBean group;
}
