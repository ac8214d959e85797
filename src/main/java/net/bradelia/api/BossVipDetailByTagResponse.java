package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerBlockPage;

public class BossVipDetailByTagResponse extends HttpResponse {
    public ServerBlockPage page;
    public ServerBlockPage detail;
}
