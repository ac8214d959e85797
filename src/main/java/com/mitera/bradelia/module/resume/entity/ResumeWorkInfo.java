/*
 * Resume row holding one WorkBean. The constructor leaves notShowDivider at false, so it is set
 * separately after construction when needed.
 */
package com.mitera.bradelia.module.resume.entity;

import com.mitera.bradelia.module.my.entity.WorkBean;

/**
 * 工作经验
 */
public class ResumeWorkInfo extends BaseResumeData {

    public WorkBean workBean;
    public boolean notShowDivider;

    public ResumeWorkInfo(int type, WorkBean workBean) {
        super(type);
        this.workBean = workBean;
    }

}
