/*
 * Reply to BossCheckUserInfoByTagRequest, holding one ServerCheckUserInfoBean.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerCheckUserInfoBean;
import net.bradelia.base.HttpResponse;

public class BossCheckUserInfoByTagResponse extends HttpResponse {
    public ServerCheckUserInfoBean info;
}
