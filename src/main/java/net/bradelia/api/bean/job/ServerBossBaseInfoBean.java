package net.bradelia.api.bean.job;

import java.util.List;

import net.bradelia.api.bean.BaseServerBean;

public class ServerBossBaseInfoBean extends BaseServerBean {
    public String activeTimeDesc;
    public long bossId;             //Boss userId
    public long comId;              //公司id
    public int certStatus;          //认证状态 认证通过：3 审核中：2 不通过：1
    public int updateStatus;        //Boss是否修改过资料
    public String tinyAvatar;       //头像 1*1
    public String largeAvatar;      //大头像 4*3
    public String name;             //姓名
    public String title;            //所属职位(e.g. 招聘者xx，HR |xx职位)
    public String teamDesc;         //团队描述
    public int profileFlags;        //标签
    public List<String> teamLureList;   //团队吸引点


    /**
     * Only certStatus 3 counts as certified. Under review (2), rejected (1) and an unset 0 all
     * return false.
     */
    public boolean isCertificated() {
        return certStatus == 3;
    }


}
