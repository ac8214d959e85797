/*
 * Wraps one server job bean as a list row; the view type goes to the base class and isHunter is
 * stored unchanged beside the bean.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.ServerJobItemBean;

/**
 * One job of the boss.
 */
public class HPBossJobItem extends HPBaseInfoBean {
    public ServerJobItemBean bean;
    public boolean isHunter;

    public HPBossJobItem(int viewType, ServerJobItemBean bean, boolean isHunter) {
        super(viewType);
        this.bean = bean;
        this.isHunter = isHunter;
    }
}
