package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerBossTalkListBean;
import net.bradelia.base.HttpResponse;

/**
 * The boss-talk card of the geek's job list (the fields of ServerBossTalkBean): where it goes in
 * the list, its title and icon, the link to more talks and its talks; no cardList, no card.
 */
public class GeekGetF1BossTalkResponse extends HttpResponse {
    public int index;
    public String zhiShuoTopTitle;
    public String zhiShuoIcon;
    public String hasMoreUrl;
    public List<ServerBossTalkListBean> cardList;
}
