/*
 * Wraps the headhunter job bean as one job detail row, the same bean type the hunter company row
 * also holds.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.job.ServerJobHeadHunterInfoBean;

/**
 * Department and report line of a headhunter job.
 */
public class JobHunterRequiresInfo extends BaseJobInfoBean {
    public ServerJobHeadHunterInfoBean jobHunterBean;

    public JobHunterRequiresInfo(int viewType, ServerJobHeadHunterInfoBean jobHunterBean) {
        super(viewType);
        this.jobHunterBean = jobHunterBean;
    }
}
