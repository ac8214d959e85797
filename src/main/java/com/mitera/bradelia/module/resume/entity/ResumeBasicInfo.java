/*
 * Wraps basic resume info as a resume row of the given type. Which constructor is called decides
 * whether it holds a GeekBean or a UserBean; the other field stays null.
 */
package com.mitera.bradelia.module.resume.entity;

import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.login.entity.UserBean;

/**
 * 基本信息
 */
public class ResumeBasicInfo extends BaseResumeData {

    public GeekBean geekBean;
    public UserBean user;

    public ResumeBasicInfo(int type, GeekBean geekBean) {
        super(type);
        this.geekBean = geekBean;
    }

    public ResumeBasicInfo(int type, UserBean user) {
        super(type);
        this.user = user;
    }
}
