/*
 * Public-field resume data without logic; unlike the string dates of ProjectBean, startDate and
 * endDate here are ints.
 */
package com.mitera.bradelia.module.my.entity;

import com.mitera.bradelia.base.BaseEntityAuto;

import net.bradelia.api.bean.ServerHighlightListBean;

import java.util.List;

/**
 * One work experience of a geek's resume. Dates are yyyyMM codes.
 */
public class WorkBean extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;
    public long updateId;
    public String company;
    public String positionName;
    public String positionClassName;
    public String department;
    /**
     * As a yyyyMM code, March 2021 is 202103, so later months compare greater as plain ints.
     */
    public int startDate;
    public int endDate;
    public String responsibility;
    public String workAchievement;
    public String workEmphasis;
    public List<ServerHighlightListBean> respHighlightList;
    public List<ServerHighlightListBean> workPerfHighlightList;
}
