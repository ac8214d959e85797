/*
 * Wraps one server talk detail bean as a list row, passing the view type up to the base class.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.ServerBossTalkDetailBean;

/**
 * The boss's talk card.
 */
public class HPBossTalkInfo extends HPBaseInfoBean {
    public ServerBossTalkDetailBean bossTalkDetail;

    public HPBossTalkInfo(int viewType, ServerBossTalkDetailBean bossTalkDetail) {
        super(viewType);
        this.bossTalkDetail = bossTalkDetail;
    }
}
