/*
 * Section-heading resume row that stores only its title text besides the row type.
 */
package com.mitera.bradelia.module.resume.entity;

/**
 * 分组标题
 */
public class ResumeSectionInfo extends BaseResumeData {

    public String title;

    public ResumeSectionInfo(int type, String title) {
        super(type);
        this.title = title;
    }
}
