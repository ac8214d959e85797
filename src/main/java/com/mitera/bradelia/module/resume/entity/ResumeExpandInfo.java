/*
 * Expand-more resume row. entityType goes to the superclass, while the separate type field takes
 * WORK_EXP, PROJECT_EXP or QA and is stored with a size.
 */
package com.mitera.bradelia.module.resume.entity;

/**
 * 展开更多
 */
public class ResumeExpandInfo extends BaseResumeData {

    public static final int WORK_EXP = 1;//工作经历
    public static final int PROJECT_EXP = 2;//项目经历
    public static final int QA = 3;//问答

    public int type;
    public int size;

    public ResumeExpandInfo(int entityType, int type, int size) {
        super(entityType);
        this.type = type;
        this.size = size;
    }
}
