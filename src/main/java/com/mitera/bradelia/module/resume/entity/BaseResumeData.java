package com.mitera.bradelia.module.resume.entity;

/**
 * One row of a resume list; viewType picks the row's holder.
 */
public class BaseResumeData {
    public int viewType;

    public BaseResumeData(int viewType) {
        this.viewType = viewType;
    }
}
