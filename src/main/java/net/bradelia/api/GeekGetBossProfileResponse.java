package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import net.bradelia.api.bean.ServerBossProfileBean;

public class GeekGetBossProfileResponse extends HttpResponse {
    public ServerBossProfileBean bossProfile;
}
