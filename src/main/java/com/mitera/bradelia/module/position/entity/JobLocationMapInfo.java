package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

/**
 * Work location, with or without a map image.
 */
public class JobLocationMapInfo extends BaseJobInfoBean {
    public ServerJobBaseInfoBean jobDetailBean;

    public JobLocationMapInfo(int viewType, ServerJobBaseInfoBean jobDetailBean) {
        super(viewType);
        this.jobDetailBean = jobDetailBean;
    }
}
