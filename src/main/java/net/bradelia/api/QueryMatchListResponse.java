/*
 * Reply to the match-list query: a list of ServerHlShotDescBean items read from the itemList key.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerHlShotDescBean;
import net.bradelia.base.HttpResponse;

public class QueryMatchListResponse extends HttpResponse {
    public List<ServerHlShotDescBean> itemList;
}
