/*
 * Two group lists in one reply, invited and recommended, each with its own hasMore flag. The two
 * getters return those flags unchanged, so each list pages on its own.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerGroupInfoBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetMixRecommendGroupContactsResponse extends HttpResponse {
    public List<ServerGroupInfoBean> invitedGroups;
    public List<ServerGroupInfoBean> recommGroups;
    public boolean invitedGroupsHasMore;
    public boolean recommGroupsHasMore;

    public boolean hasMoreInvitedGroups() {
        return invitedGroupsHasMore;
    }

    public boolean hasMoreRecommGroups() {
        return recommGroupsHasMore;
    }
}
