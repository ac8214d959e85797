/*
 * Plain work-experience record for a boss, with company, brand, position, yyyy-MM dates and
 * description as public fields.
 */
package net.bradelia.api.bean;

public class ServerBossWorkBean extends BaseServerBean {
    public long bossId;
    public long workExpId; //  新增时workExpId为空
    public long brandId;
    public String company;
    public String brandLogo;
    public String positionName;
    public String startDate; // 格式yyyy-MM，与后台对应
    public String endDate; // 格式yyyy-MM，与后台对应
    public String workDescription;
}
