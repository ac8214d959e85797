/*
 * Wraps the server's work experience beans as one list row, with the view type passed to the base
 * class.
 */
package com.mitera.bradelia.module.position.entity;

import java.util.List;
import net.bradelia.api.bean.ServerBossWorkBean;

/**
 * Work experience of the boss.
 */
public class HPBossWorkInfo extends HPBaseInfoBean {
    public List<ServerBossWorkBean> workList;

    public HPBossWorkInfo(int viewType, List<ServerBossWorkBean> workList) {
        super(viewType);
        this.workList = workList;
    }
}
