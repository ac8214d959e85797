package net.bradelia.api.bean.job;

import net.bradelia.api.bean.BaseServerBean;

//猎头职位情况
public class ServerJobHeadHunterInfoBean extends BaseServerBean {
    public boolean isHeadhunter;    //是否猎头职位
    /**
     * Holds the hiring company only as a display string, with no company id beside it.
     */
    public String companyProxy;     //招聘公司
    public String companyStageName; //公司融资阶段 名称
    public String companyIndustryName;  //公司所属行业 名称
    public String companyScaleName;     //公司规模 类型 名称
    public String department;           //职位部门名
    public String reportObject;         //直接汇报对象（eg CEO）
    public String companyDesc;          //公司发展介绍
}
