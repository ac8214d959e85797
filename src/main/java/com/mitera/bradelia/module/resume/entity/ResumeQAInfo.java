/*
 * Q&A resume row pairing one ServerQuestionCategoryBean with a size value. Both are set once
 * through the constructor, together with the row type.
 */
package com.mitera.bradelia.module.resume.entity;

import net.bradelia.api.bean.ServerQuestionCategoryBean;

/**
 * 问答
 */
public class ResumeQAInfo extends BaseResumeData {

    public ServerQuestionCategoryBean bean;
    public int size;

    public ResumeQAInfo(int type, ServerQuestionCategoryBean bean, int size) {
        super(type);
        this.bean = bean;
        this.size = size;
    }
}
