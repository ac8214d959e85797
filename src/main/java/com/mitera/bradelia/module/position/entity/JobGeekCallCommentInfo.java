package com.mitera.bradelia.module.position.entity;

/**
 * The boss's comment after a call right was used.
 */
public class JobGeekCallCommentInfo extends BaseJobInfoBean {
    public String bossComment;

    public JobGeekCallCommentInfo(int viewType, String bossComment) {
        super(viewType);
        this.bossComment = bossComment;
    }
}
