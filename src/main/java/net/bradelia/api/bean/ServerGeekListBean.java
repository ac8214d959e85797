/*
 * Holds one candidate list row read from the server: ids, profile text, two ServerHlShotDescBean
 * blocks and integer flags that the two methods turn into plain values.
 */
package net.bradelia.api.bean;

public class ServerGeekListBean extends BaseServerBean {
    public long userId;
    public long jobId;
    public long expectId;

    public String lid;
    public String securityId;//安全校验字段
    public String[] matches;

    public String name;
    public String headUrl;
    public int headImg;
    public int gender;
    
    public String workYear;//工作年限
    public String highestDegreeName;//学历

    //求职期望
    public String salary;

    public long tagTimeLong;

    /**
     * In isBlur only the value 1 counts as blurred, so 0 and any other value read as not blurred.
     */
    public int blur;//模糊

    public boolean contact;//是否已立即交换
    public String suid;//跳个人详情传递

    public ServerHlShotDescBean current;//求职状态
    public ServerHlShotDescBean geekDesc;//顶部信息

    public String activeDesc;//在线状态

    public boolean isBlur() {
        return blur == 1;
    }

    /**
     * Returns tagTimeLong unchanged; no conversion or formatting happens here.
     */
    public long getTimeDate() {
        return tagTimeLong;
    }
}
