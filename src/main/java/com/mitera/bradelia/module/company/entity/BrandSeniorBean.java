package com.mitera.bradelia.module.company.entity;

import net.bradelia.api.bean.BaseServerBean;

/**
 * A manager of the company.
 */
public class BrandSeniorBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String name;
    public String title;
    public String avatar;
    public String introduce;
    /** The shortened form of introduce, made once when it is first shown folded. */
    public transient CharSequence collapsedIntroduce;
}
