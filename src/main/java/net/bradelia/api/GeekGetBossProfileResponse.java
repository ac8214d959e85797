/*
 * Wraps one ServerBossProfileBean, bossProfile, for the geek side.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerBossProfileBean;
import net.bradelia.base.HttpResponse;

public class GeekGetBossProfileResponse extends HttpResponse {
    public ServerBossProfileBean bossProfile;
}
