/*
 * Resume row carrying one EduBean education entry, with its row type passed to the superclass.
 */
package com.mitera.bradelia.module.resume.entity;

import com.mitera.bradelia.module.my.entity.EduBean;

/**
 * 教育经历
 */
public class ResumeEduInfo extends BaseResumeData {

    public EduBean bean;

    public ResumeEduInfo(int type, EduBean bean) {
        super(type);
        this.bean = bean;
    }
}
