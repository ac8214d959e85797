/*
 * Pairs the server brand bean with the headhunter job bean so one company row can draw on both;
 * each is stored as passed, and the view type goes to the base class.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.job.ServerBrandComInfoBean;
import net.bradelia.api.bean.job.ServerJobHeadHunterInfoBean;

/**
 * Company row of a headhunter job.
 */
public class JobHunterComInfo extends BaseJobInfoBean {
    public ServerBrandComInfoBean brand;
    public ServerJobHeadHunterInfoBean jobHunterBean;

    public JobHunterComInfo(int viewType, ServerBrandComInfoBean brand, ServerJobHeadHunterInfoBean jobHunterBean) {
        super(viewType);
        this.brand = brand;
        this.jobHunterBean = jobHunterBean;
    }
}
