/*
 * Holds the company row from either a server brand bean or a local user with its job detail; each
 * constructor sets only its own fields, so the other source's fields stay null.
 */
package com.mitera.bradelia.module.position.entity;

import com.mitera.bradelia.module.commend.entity.JobDetailBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import net.bradelia.api.bean.job.ServerBrandComInfoBean;

/**
 * The company of the job.
 */
public class JobComInfo extends BaseJobInfoBean {
    public ServerBrandComInfoBean brand;
    public UserBean user;
    public JobDetailBean jobDetail;

    public JobComInfo(int viewType, ServerBrandComInfoBean brand) {
        super(viewType);
        this.brand = brand;
    }

    public JobComInfo(int viewType, UserBean user, JobDetailBean jobDetail) {
        super(viewType);
        this.user = user;
        this.jobDetail = jobDetail;
    }
}
