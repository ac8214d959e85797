/*
 * Describes the publisher row in two shapes: the first constructor takes the server boss, job and
 * brand beans plus a comment, the second a local user and its job detail.
 */
package com.mitera.bradelia.module.position.entity;

import com.mitera.bradelia.module.commend.entity.JobDetailBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerBrandComInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;

/**
 * The boss who published the job.
 */
public class JobBossInfo extends BaseJobInfoBean {
    public ServerBossBaseInfoBean serverBoss;
    public ServerJobBaseInfoBean serverJob;
    public ServerBrandComInfoBean serverBrand;
    public String bossComment;
    public UserBean user;
    public JobDetailBean jobDetail;

    /**
     * Leaves user and jobDetail null.
     */
    public JobBossInfo(int viewType, ServerBossBaseInfoBean serverBoss, ServerJobBaseInfoBean serverJob, ServerBrandComInfoBean serverBrand, String bossComment) {
        super(viewType);
        this.serverBoss = serverBoss;
        this.serverJob = serverJob;
        this.serverBrand = serverBrand;
        this.bossComment = bossComment;
    }

    /**
     * Leaves the three server beans and bossComment null, so a reader of the row can tell which
     * constructor built it by which fields are set.
     */
    public JobBossInfo(int viewType, UserBean user, JobDetailBean jobDetail) {
        super(viewType);
        this.user = user;
        this.jobDetail = jobDetail;
    }
}
