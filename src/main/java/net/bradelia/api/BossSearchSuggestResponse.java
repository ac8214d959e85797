/*
 * Suggestion items for a boss's search, each a ServerHlShotDescBean.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerHlShotDescBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class BossSearchSuggestResponse extends HttpResponse {
    public List<ServerHlShotDescBean> itemList;
}
