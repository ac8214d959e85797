/*
 * Plain data holder for a job seeker's competitiveness figures as the server sends them: ranking,
 * chat counts left and bought, and a jump address.
 */
package net.bradelia.api.bean.job;

import net.bradelia.api.bean.BaseServerBean;

public class ServerCompetitiveInfoBean extends BaseServerBean {
    public int rank;               //竞争力排名
    public int chatNum;              //超越多少同职位求职者
    public boolean used;            //当前求职者有没有使用过超级聊天
    public int leftCount;           //剩余数量
    public int chatCount;           //总购买数量
    public String jumpUrl;          //跳转地址

}
