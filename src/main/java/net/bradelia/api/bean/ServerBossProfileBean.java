/*
 * Aggregates what a boss profile shows: user id, name, title, the tiny and large strings,
 * certification and medal URLs. It also nests brand, company, credit, headhunter and home-page
 * beans, and holds a hunter and a boss home profile side by side.
 */
package net.bradelia.api.bean;

import net.bradelia.api.bean.job.ServerJobHeadHunterInfoBean;

public class ServerBossProfileBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long userId;
    public String name;
    public String title;
    public String tiny;
    public String large;
    public int certification;
    public boolean unregister;
    public String helpGeekInfo;
    public String[] medalUrl;
    public ServerJobHeadHunterInfoBean headhunterInfo;
    public ServerBrandBean brand;
    public ServerBossComInfoBean comInfo;
    public ServerCreditInfoBean creditInfo;
    public ServerHunterHomePageBean hunterHomeProfile;
    public ServerBossHomePageBean bossHomeProfile;
    public String userDescription;
}
