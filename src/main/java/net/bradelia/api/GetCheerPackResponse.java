/*
 * Holds the VIP chat bag reply: a list of card items, title texts, template and action codes, and
 * three description beans that share the ServerHlShotDescBean type.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerHlShotDescBean;
import net.bradelia.api.bean.ServerVipItemBean;
import net.bradelia.base.HttpResponse;

public class GetCheerPackResponse extends HttpResponse {
    public List<ServerVipItemBean> cardList;
    public String ba;
    public String title;
    public int templateId;
    public String closeBa;
    public ServerHlShotDescBean shortDesc;
    public ServerHlShotDescBean hlShortDesc;
    public ServerHlShotDescBean hyperLinkItem;
    public int actionType;
}
