/*
 * Holds three int counts: chatCount, viewCount and exposureCount.
 */
package net.bradelia.api.bean;

public class ServerRecruitGiftBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public int chatCount;
    public int viewCount;
    public int exposureCount;
}
