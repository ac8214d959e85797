/*
 * Row for one related-geek entry, carrying the ServerRelatedGeekItem and an advanceViewStatus
 * value. Both are set in the constructor together with the row type.
 */
package com.mitera.bradelia.module.resume.entity;

import net.bradelia.api.bean.ServerRelatedGeekItem;

/**
 * 相关牛人
 */
public class ResumeRelativeInfo extends BaseResumeData {

    public ServerRelatedGeekItem bean;
    public int advanceViewStatus;

    public ResumeRelativeInfo(int type, ServerRelatedGeekItem bean, int advanceViewStatus) {
        super(type);
        this.bean = bean;
        this.advanceViewStatus = advanceViewStatus;
    }
}
