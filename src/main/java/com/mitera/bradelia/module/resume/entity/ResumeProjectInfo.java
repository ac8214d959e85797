/*
 * Resume row holding one ProjectBean. The constructor leaves notShowDivider at false, so it is set
 * separately after construction when needed.
 */
package com.mitera.bradelia.module.resume.entity;

import com.mitera.bradelia.module.my.entity.ProjectBean;

/**
 * 项目经验
 */
public class ResumeProjectInfo extends BaseResumeData {

    public ProjectBean bean;
    public boolean notShowDivider;

    public ResumeProjectInfo(int type, ProjectBean bean) {
        super(type);
        this.bean = bean;
    }
}
