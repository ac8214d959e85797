/*
 * Education entry keyed by eduId and userId, with school, degree, major and yyyy-MM start and end
 * dates.
 */
package net.bradelia.api.bean;

public class ServerEduBean extends BaseServerBean {
    public long eduId; //  新增时eduId为空
    public long userId;
    public String school;
    public long schoolId;
    public int degree;
    public String degreeName;
    public String major;
    public String startDate; // 格式yyyy-MM，与后台对应
    public String endDate; // 格式yyyy-MM，与后台对应
}
