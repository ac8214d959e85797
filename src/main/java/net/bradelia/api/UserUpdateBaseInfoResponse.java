/*
 * Holds the reply to a base-info update: the stored user name and any block details.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerBlockBaseInfoBean;
import net.bradelia.base.HttpResponse;

public class UserUpdateBaseInfoResponse extends HttpResponse {

    public String userName; // 牛人用
    public ServerBlockBaseInfoBean blockInfo;


}
