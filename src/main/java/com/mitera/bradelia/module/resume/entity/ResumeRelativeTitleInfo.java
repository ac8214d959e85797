/*
 * Title row for the related-geek section, holding an advanceViewStatus value and a vipPayUrl
 * string. Both are assigned in the constructor with the row type.
 */
package com.mitera.bradelia.module.resume.entity;

/**
 * 相关牛人标题
 */
public class ResumeRelativeTitleInfo extends BaseResumeData {

    public int advanceViewStatus;
    public String vipPayUrl;

    public ResumeRelativeTitleInfo(int type, int advanceViewStatus, String vipPayUrl) {
        super(type);
        this.advanceViewStatus = advanceViewStatus;
        this.vipPayUrl = vipPayUrl;
    }
}
