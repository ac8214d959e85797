/*
 * One page of a boss's job items and whether more pages follow.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerJobItemBean;
import net.bradelia.base.HttpResponse;

public class GeekGetBossProfileJobListResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerJobItemBean> jobCardList;
}
