/*
 * Plain resume data with public fields and no logic. The dates are strings named startData and
 * endData, and both highlight lists hold ServerHighlightListBean items.
 */
package com.mitera.bradelia.module.my.entity;

import com.mitera.bradelia.base.BaseEntityAuto;

import net.bradelia.api.bean.ServerHighlightListBean;

import java.util.List;

/**
 * One project experience of a geek's resume.
 */
public class ProjectBean extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;
    public long updateId;
    public String projectName;
    public String projectRole;
    public String projectUrl;
    public String startData;
    public String endData;
    public String projectDescription;
    public String projectAchievement;
    public List<ServerHighlightListBean> projDescHighlightList;
    public List<ServerHighlightListBean> perfHighlightList;
}
