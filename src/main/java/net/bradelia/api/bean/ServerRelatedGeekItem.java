/*
 * Holds one related-candidate row: ids, lid, profile text, two ServerHlShotDescBean blocks,
 * integer status flags, a security id and a showRelatedHead switch.
 */
package net.bradelia.api.bean;

public class ServerRelatedGeekItem extends BaseServerBean {

    public long itemId;
    public long userId;
    public long jobId;
    public long expectId;
    public String lid;

    public String name;
    public String headUrl;
    public int headImg;
    public int gender;
    public String salary;//薪资范围
    public String workYear;//工作年限
    public String city;
    public String degreeName;//学历
    public String suid;

    public ServerHlShotDescBean current;//求职状态
    public ServerHlShotDescBean geekDesc;//顶部信息

    public int isSpecial;
    public int blur;//是否模糊
    public boolean contact;
    public long tagTimeLong;
    public int tag;//标记状态
    public int contacting;

    public String securityId;
    public boolean showRelatedHead;

    /**
     * Only blur 1 counts as blurred, as in ServerGeekListBean; isSpecial, tag and contacting have
     * no helper and are read as raw ints.
     */
    public boolean isBlur() {
        return blur == 1;
    }
}
