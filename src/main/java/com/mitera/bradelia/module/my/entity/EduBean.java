package com.mitera.bradelia.module.my.entity;

import com.mitera.bradelia.base.BaseEntityAuto;

import java.util.List;

/**
 * One education entry of a geek's resume. Dates are the server's text, as yyyyMM.
 */
public class EduBean extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;
    public long updateId;
    public String school;
    public long schoolId;
    public int degreeIndex;
    public String degreeName;
    public String major;
    public String startDate;
    public String endDate;
    public String schoolExperience;
    public String country;
    public int studyAbroad;
    public List<String> tags;
}
