package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerCheckUserInfoBean;

public class BossCheckUserInfoByTagResponse extends HttpResponse {
    public ServerCheckUserInfoBean info;
}
