package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerBlockPage;

public class BossObtainCouponResponse extends HttpResponse {
    public ServerBlockPage blockPage;
    public String receiveCouponDesc;
}
