/*
 * Holds the zhiShuoTopTitle, zhiShuoIcon and zhiShuoUrl strings, plus the list of
 * ServerBossTalkCardItemBean cards that go with them.
 */
package net.bradelia.api.bean.job;

import net.bradelia.api.bean.BaseServerBean;

import java.util.List;

public class ServerBossTalkInfoBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String zhiShuoTopTitle;
    public String zhiShuoIcon;
    public String zhiShuoUrl;
    public List<ServerBossTalkCardItemBean> cardList;
}
