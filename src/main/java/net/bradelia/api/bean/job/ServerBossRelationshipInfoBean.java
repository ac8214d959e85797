/*
 * Holds how the viewer relates to a boss: friendship now and before, interest, mark state and the
 * ids used for chatting. isFitForChat is false only when markType is 1.
 */
package net.bradelia.api.bean.job;

import net.bradelia.api.bean.BaseServerBean;

public class ServerBossRelationshipInfoBean extends BaseServerBean {
    public boolean isFriend;
    public boolean isFriendEver;   //是否曾经是我的好友
    public boolean interested;  //老板感兴趣状态
    public int markType;        //不合适标签状态  1代表有Boss标记
    public long jobId;          //沟通用到的jobId
    public long expectId;


    public boolean isFitForChat() {
        return markType != 1;
    }

}
