package net.bradelia.api.bean.job;

import net.bradelia.api.bean.BaseServerBean;

/**
 * Scale, stage and industry each arrive as a type id plus a display name. Nothing here checks that
 * the pair matches.
 */
public class ServerBrandComInfoBean extends BaseServerBean {
    public long brandId;        //品牌id
    public String brandName;    //品牌名称
    public long comId;          //品牌下企业id
    public String comName;      //企业名称
    public String logo;         //LOGO
    public int scale;           //公司规模 类型 ID
    public String scaleName;    //公司规模 类型 名称
    public int stage;           //公司融资阶段 类型 ID
    public String stageName;    //公司融资阶段 名称
    public int industry;        //公司所属行业类型 ID
    public String industryName; //公司所属行业 名称

}
