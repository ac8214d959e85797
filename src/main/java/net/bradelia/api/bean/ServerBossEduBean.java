/*
 * Plain education-entry record for a boss, holding school, major, degree and date range as public
 * fields with no parsing logic.
 */
package net.bradelia.api.bean;

public class ServerBossEduBean extends BaseServerBean {
    public long bossId;
    public long eduExpId;   //  新增时eduExpId为空
    public long schoolId;
    public String school;
    public String major;
    public String startDate;   //  格式yyyy-MM，与后台对应
    public String endDate;
    public int degree;
    public String degreeName;
    public String eduDesc;
}
