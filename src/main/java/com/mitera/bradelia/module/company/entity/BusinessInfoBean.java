/*
 * Carries the registered business fields that BrandAndCompanyInfoBean.parser reads with Gson from
 * the answer's businessInfo object, so the field names must match its keys.
 */
package com.mitera.bradelia.module.company.entity;

import net.bradelia.api.bean.BaseServerBean;

/**
 * Registered business information of the company.
 */
public class BusinessInfoBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long comId;
    public String startDate;
    public String legalPerson;
    public String regCapital;
    public String srcFromDesc;
    public String srcUrl;
}
