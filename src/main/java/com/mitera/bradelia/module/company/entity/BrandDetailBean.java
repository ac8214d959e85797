/*
 * Holds the brand half of a company page as filled by BrandAndCompanyInfoBean.parser; each list
 * stays null when the answer lacks its array.
 */
package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * The brand part of a company page.
 */
public class BrandDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public BrandInfoBean brandInfoBean;
    public List<String> brandPicList;
    public List<BrandAppBean> appList;
    public List<BrandSeniorBean> brandSeniorBeanList;
}
