package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import net.bradelia.api.bean.ServerSocialContactBean;

public class AddOrUpdateSocialContactResponse extends HttpResponse {
    public List<ServerSocialContactBean> socialContactList;
}
