/*
 * Extends the base contact info with delivery status, block and freeze flags, a rejection note,
 * contact numbers and an interview link. All of these are read-only through getters.
 */
package net.bradelia.api.bean;

/**
 * 描述：对老板已投递的牛人联系人完整信息
 */
public class ServerContactFullInfoBean extends ServerContactBaseInfoBean {

    private String interviewStatusDesc; //投递状态描述

    /**
     * The Java default of 0 matches the delivered state in the status list.
     */
    private int interviewStatus; //状态  0 投递成功 1  待面试 2  不合适  3  面试通过
    /**
     * Protected rather than private, so subclasses can read or set these without the getters.
     */
    protected boolean isBlack; //是否为黑名单
    protected boolean isFreeze; //是否被冻结
    protected String rejectDesc; //不合适 闭包

    protected String wxNumber; //微信号
    protected String phoneNumber; //手机号

    private String interviewUrl; // 面试吧传跳转地址

    public int getInterviewStatus() {
        return interviewStatus;
    }

    public String getInterviewStatusDesc() {
        return interviewStatusDesc;
    }

    public String getInterviewUrl() {
        return interviewUrl;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public String getRejectDesc() {
        return rejectDesc;
    }

    public boolean isFreeze() {
        return isFreeze;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getWxNumber() {
        return wxNumber;
    }

}
