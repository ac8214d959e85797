package net.bradelia.api.bean.job;

import net.bradelia.api.bean.BaseServerBean;

public class ServerRelatedJobItemBean extends BaseServerBean {
    /**
     * The ids here are int, while ServerJobBaseInfoBean holds jobId as long. Converting between
     * them needs care above Integer.MAX_VALUE.
     */
    public int jobId;
    public String jobName;          //职位名称
    public String jobSalary;        //职位薪资
    public String jobExperience;    //职位经验要求
    public String jobDegree;        //职位学历要求
    public String brandName;        //品牌名称
    public String brandStageName;   //品牌融资阶段
    public int jobValidStatus;      //职位有效状态 1：有效
    public String cityName;         //城市
    public String areaDistrict;     //区域地址
    public String businessDistrict; //商圈
    public int bossId;
    public String bossName;         //Boss名称
    public String bossTitle;        //Boss title
    public String bossAvatar;       //Boss头像
    public int bossCert;            //Boss认证状态， 认证通过:3
    public int expectId;
    public String lid;              //埋点参数 lid

    /**
     * Valid only at 1, and certified below only at 3, the same rules the detail beans use.
     */
    public boolean isJobValid() {
        return jobValidStatus == 1;
    }

    public boolean isCertificated() {
        return bossCert == 3;
    }
}
