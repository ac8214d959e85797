/*
 * Holds the group view reply as one ServerGroupInfoBean, null until assigned.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerGroupInfoBean;
import net.bradelia.base.HttpResponse;

public class GroupMaterialResponse extends HttpResponse {

    public ServerGroupInfoBean group;
}
