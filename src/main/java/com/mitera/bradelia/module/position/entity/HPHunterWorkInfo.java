/*
 * Wraps the whole server home page bean, not a part of it, as the career row, with the view type
 * passed to the base class.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.ServerHunterHomePageBean;

/**
 * Career of a headhunter.
 */
public class HPHunterWorkInfo extends HPBaseInfoBean {
    public ServerHunterHomePageBean hunterHomePage;

    public HPHunterWorkInfo(int viewType, ServerHunterHomePageBean hunterHomePage) {
        super(viewType);
        this.hunterHomePage = hunterHomePage;
    }
}
