/*
 * Resume row carrying one JobIntentBean for the expected-job section, with its row type passed to
 * the superclass.
 */
package com.mitera.bradelia.module.resume.entity;

import com.mitera.bradelia.module.my.entity.JobIntentBean;

/**
 * 期望工作
 */
public class ResumeExpectInfo extends BaseResumeData {

    public JobIntentBean bean;

    public ResumeExpectInfo(int type, JobIntentBean bean) {
        super(type);
        this.bean = bean;
    }
}
