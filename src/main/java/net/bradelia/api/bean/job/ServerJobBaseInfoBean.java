/*
 * Carries the base details of a job posting as the server sends them: salary range, location with
 * coordinates, experience and degree each as an id plus a display name, and required skills.
 * Validity is kept as the raw status code.
 */
package net.bradelia.api.bean.job;

import java.util.List;

import net.bradelia.api.bean.BaseServerBean;

public class ServerJobBaseInfoBean extends BaseServerBean {
    public long jobId;              //职位id
    public long brandId;            //品牌id
    public String jobDesc;          //职位描述
    public String positionName;     //职位名称
    public String positionCategory; //职位的类别范畴
    public int lowSalary;           //低薪
    public int highSalary;          //高薪
    public String locationName;      //城市
    public int experience;          //工作经验id
    public String experienceName;   //工作经验
    public int degree;              //学历要求id
    public String degreeName;       //学历要求
    public String areaDistrict;     //区域
    public String businessDistrict; //商圈
    public String address;          //地址
    public String staticMapUrl;     //职位静态地图地址
    public double latitude;         //纬度
    public double longitude;        //经度
    public String kindlyReminder;  //温馨提示
    public List<String> requiredSkills; //核心技能
    public int jobValidStatus;      //职位有效状况 (1-有效)
    public int position;            //职位标签
    public int location;            //地址id

    /**
     * Only status 1 counts as valid, so 0 or any other code reads as invalid.
     */
    public boolean isJobValid() {
        return jobValidStatus == 1;
    }

    /**
     * Lets callers change the validity code after parsing, and isJobValid reads the new value from
     * then on.
     */
    public void setJobValidStatus(int jobValidStatus) {
        this.jobValidStatus = jobValidStatus;
    }
}
