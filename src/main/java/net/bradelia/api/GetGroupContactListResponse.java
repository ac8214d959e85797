/*
 * Serves as the group-list result type for the interest, invited and joined group requests, along
 * with quitGroupIds.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerGroupInfoBean;
import net.bradelia.base.HttpResponse;

public class GetGroupContactListResponse extends HttpResponse {

    public List<ServerGroupInfoBean> groups;
    public List<Long> quitGroupIds;
}
