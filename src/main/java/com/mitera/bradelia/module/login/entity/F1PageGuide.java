package com.mitera.bradelia.module.login.entity;

import com.mitera.bradelia.module.my.entity.ActionBean;

import java.io.Serializable;
import java.util.List;

/** The boss's first-tab guide (boss/getF1PageGuide): a picture and its actions. */
public class F1PageGuide implements Serializable {
    private static final long serialVersionUID = 1L;

    public String centerImg;
    public List<ActionBean> actionList;
}
