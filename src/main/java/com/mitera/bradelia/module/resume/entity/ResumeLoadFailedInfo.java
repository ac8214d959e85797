/*
 * Data-less resume row for the load-failed state, carrying only its entity type.
 */
package com.mitera.bradelia.module.resume.entity;

/**
 * 加载失败
 */
public class ResumeLoadFailedInfo extends BaseResumeData {

    public ResumeLoadFailedInfo(int entityType) {
        super(entityType);
    }
}
