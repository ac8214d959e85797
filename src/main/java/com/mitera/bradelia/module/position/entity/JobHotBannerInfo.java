/*
 * Wraps the server job head bean as one job detail row, passing the view type to the base class.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.ServerJobHeadInfoBean;

/**
 * Hot job banner of my job.
 */
public class JobHotBannerInfo extends BaseJobInfoBean {
    public ServerJobHeadInfoBean headInfoBean;

    public JobHotBannerInfo(int viewType, ServerJobHeadInfoBean headInfoBean) {
        super(viewType);
        this.headInfoBean = headInfoBean;
    }
}
