/*
 * Wraps one server talk info bean as a job detail row, passing the view type to the base class.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.job.ServerBossTalkInfoBean;

/**
 * The boss's talk card.
 */
public class JobBossTalkInfo extends BaseJobInfoBean {
    public ServerBossTalkInfoBean bossTalkDetailBean;

    public JobBossTalkInfo(int viewType, ServerBossTalkInfoBean bossTalkDetailBean) {
        super(viewType);
        this.bossTalkDetailBean = bossTalkDetailBean;
    }
}
