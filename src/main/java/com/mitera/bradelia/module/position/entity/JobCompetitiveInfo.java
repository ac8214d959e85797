/*
 * Pairs the server competition bean with a hasChat flag as one job detail row; both are stored as
 * passed, with the view type given to the base class.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

/**
 * How the viewer compares with the other applicants.
 */
public class JobCompetitiveInfo extends BaseJobInfoBean {
    public boolean hasChat;
    public ServerCompetitiveInfoBean competitionBean;

    public JobCompetitiveInfo(int viewType, boolean hasChat, ServerCompetitiveInfoBean competitionBean) {
        super(viewType);
        this.hasChat = hasChat;
        this.competitionBean = competitionBean;
    }
}
