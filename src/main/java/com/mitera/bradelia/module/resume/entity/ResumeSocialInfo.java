/*
 * Resume row holding a list of SocialBean entries. The list reference is stored as given, without
 * copying.
 */
package com.mitera.bradelia.module.resume.entity;

import com.mitera.bradelia.module.commend.entity.SocialBean;

import java.util.List;

/**
 * 社交信息
 */
public class ResumeSocialInfo extends BaseResumeData {

    public List<SocialBean> list;

    public ResumeSocialInfo(int type, List<SocialBean> list) {
        super(type);
        this.list = list;
    }
}
