/*
 * Data-less resume row used to fill over-long space, carrying only its entity type.
 */
package com.mitera.bradelia.module.resume.entity;

/**
 * 填充超长部分
 */
public class ResumeOverHeightInfo extends BaseResumeData {

    public ResumeOverHeightInfo(int entityType) {
        super(entityType);
    }
}
