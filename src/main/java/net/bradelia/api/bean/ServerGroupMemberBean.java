/*
 * Holds one group member's profile and per-group settings, with two helpers that turn the
 * certification and initFlag codes into booleans.
 */
package net.bradelia.api.bean;

public class ServerGroupMemberBean extends BaseServerBean {

    public long userId;
    public String name;
    public String avatarUrl;
    public int identity;
    public String position;
    public int initFlag; // 标识群名片是否编辑流程已完 0 - 完毕 1 - 未完毕
    public String company; // 公司
    public int certification; // 0：未认证 1：已认证
    public int isAdmin;
    public long addTime;//毫秒时间戳
    public long groupId;

    public String signature;
    public int silent; // 是否接收群消息（免打扰） 0-接收 1-不接收
    public int watch;
    public int black;
    public String prefix; // 前缀字符串，自定义的关联字符串，也可为空

    /**
     * True only for certification 1; 0 and any unexpected code count as not certified.
     */
    public boolean isCertificate() {
        return certification == 1;
    }

    /**
     * initFlag 0 means the card flow is done, so an int that was never set keeps its default 0 and
     * also reads as complete.
     */
    public boolean isGroupCardComplete() {
        return initFlag == 0;
    }
}
