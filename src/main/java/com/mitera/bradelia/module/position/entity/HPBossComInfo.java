/*
 * Carries a brand bean and a hasMoreInfo flag for whatever holder the caller's viewType selects;
 * nothing here checks or changes them.
 */
package com.mitera.bradelia.module.position.entity;

import net.bradelia.api.bean.ServerBrandBean;

/**
 * Company row of a boss home page.
 */
public class HPBossComInfo extends HPBaseInfoBean {
    public ServerBrandBean brandBean;
    public boolean hasMoreInfo;

    public HPBossComInfo(int viewType, ServerBrandBean brandBean, boolean hasMoreInfo) {
        super(viewType);
        this.brandBean = brandBean;
        this.hasMoreInfo = hasMoreInfo;
    }
}
