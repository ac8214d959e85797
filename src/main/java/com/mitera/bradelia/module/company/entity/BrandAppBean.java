package com.mitera.bradelia.module.company.entity;

import net.bradelia.api.bean.BaseServerBean;

/**
 * An app of the company.
 */
public class BrandAppBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String appIconUrl;
    public String appName;
    public String appSlogan;
    public String bright;
    /** The shortened form of bright, made once when it is first shown folded. */
    public transient CharSequence collapsedBright;
}
