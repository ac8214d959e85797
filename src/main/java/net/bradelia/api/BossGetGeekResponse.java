/*
 * Same shape as BossGetGeekListByTagResponse: a page of geek cards and a hasMore flag.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class BossGetGeekResponse extends HttpResponse {
    public boolean hasMore;
    public List<ServerGeekCardBean> cardList;
}
