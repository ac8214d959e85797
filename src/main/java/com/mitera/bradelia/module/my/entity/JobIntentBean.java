package com.mitera.bradelia.module.my.entity;

import com.mitera.bradelia.base.BaseEntityAuto;

import java.util.List;

/**
 * One job intention (expectation) of a geek: position, city, salary range and industries.
 */
public class JobIntentBean extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;
    public long jobIntentId;
    public long positionClassIndex;
    public String positionClassName;
    public long locationIndex;
    public String locationName;
    public int lowSalary;
    public int highSalary;
    public String industryCodes;
    public List<LevelBean> industryList;
}
