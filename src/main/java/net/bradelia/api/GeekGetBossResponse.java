/*
 * A page of job cards with a hasMore flag, the reply type of GeekGetBossTagRequest.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.HttpResponse;

public class GeekGetBossResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerJobCardBean> cardList;
}
