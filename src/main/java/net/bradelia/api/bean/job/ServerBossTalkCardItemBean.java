/*
 * Holds one card's zhiShuoTitle, zhiShuoContent and zhiShuoUrl strings.
 */
package net.bradelia.api.bean.job;

import net.bradelia.api.bean.BaseServerBean;

public class ServerBossTalkCardItemBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String zhiShuoTitle;
    public String zhiShuoContent;
    public String zhiShuoUrl;
}
