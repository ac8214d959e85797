package com.mitera.bradelia.module.login.entity;

import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.module.main.entity.BarItem;
import com.mitera.bradelia.module.main.entity.ItemBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The boss side of the logged-in account (user/bossDetail). */
public class BossInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String company;
    public long companyId;
    public String companyFullName;
    public int companyFullNameStatue;
    public String companyActiveUrl;
    public String positionDesc;
    public String bossEmail;
    public String receiveResumeEmail;
    public String weixin;
    public int certification;
    /** The boss's credit level, 100 to 600 (see CreditScoreView.CreditLevel). */
    public int creditLevel;
    public String certifyUrl;
    public String h5Url;
    public String wapShareUrl;
    public String medalUrl;
    public String activeTimeDesc;
    public String advantageTitle;
    public String advantageKeywords;
    public int headDefaultImageIndex;
    public int contactGeekCount;
    public int favourGeekCount;
    public int interviewCount;
    public int vipLevel;
    public int vipStatus;
    public String vipEndDate;
    public String vipPayUrl;
    public List<BrandInfoBean> brandList = new ArrayList<>();
    public List<JobBean> jobList = new ArrayList<>();
    public ShareTextBean shareText;
    public List<NewQuickReplyBean> quickReplyList;
    /** Where the bean (zhidou) intro page is, and the coupons the account holds with their intro page. */
    public String introUrl;
    /** The page the "more" entry of the pinned contacts opens. */
    public String contactTopMoreUrl;
    public int couponCount;
    public String couponIntroduce;
    public ArrayList<ItemBean> allItemList;
    public List<ItemBean> myItemList;
    public List<ItemBean> myScoreItemList;
    public transient Map<Integer, List<BarItem>> dynamicBarsList;
    public String website;
    /** The first tab's guide for a boss without a published job (boss/getF1PageGuide of the login batch). */
    public F1PageGuide f1PageGuide;
}
