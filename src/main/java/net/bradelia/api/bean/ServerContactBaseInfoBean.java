/*
 * Holds one contact's uid, name, avatar fields, job and expect ids, securityId, position, company
 * and certification. It also carries an isTop flag and updateTime as a long.
 */
package net.bradelia.api.bean;

/**
 * The base data of one contact (friend/getBaseInfoList).
 */
public class ServerContactBaseInfoBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long uid;
    public String name;
    public String tinyUrl;
    public int headImg;
    public long jobId;
    public long expectId;
    public String securityId;
    public String positionName;
    public String company;
    public int certification;
    public boolean isTop;
    public long updateTime;
}
