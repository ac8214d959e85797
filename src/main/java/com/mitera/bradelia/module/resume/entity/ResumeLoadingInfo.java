/*
 * Data-less resume row for the loading state, carrying only its entity type.
 */
package com.mitera.bradelia.module.resume.entity;

/**
 * 加载中
 */
public class ResumeLoadingInfo extends BaseResumeData {

    public ResumeLoadingInfo(int entityType) {
        super(entityType);
    }
}
