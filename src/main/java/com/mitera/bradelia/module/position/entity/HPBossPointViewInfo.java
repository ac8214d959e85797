/*
 * Wraps the server's question items as a single list row; the view type goes to the base class and
 * the list reference is stored directly.
 */
package com.mitera.bradelia.module.position.entity;

import java.util.List;
import net.bradelia.api.bean.ServerBossQuestInfoItemBean;

/**
 * Questions the boss answered.
 */
public class HPBossPointViewInfo extends HPBaseInfoBean {
    public List<ServerBossQuestInfoItemBean> questList;

    public HPBossPointViewInfo(int viewType, List<ServerBossQuestInfoItemBean> questList) {
        super(viewType);
        this.questList = questList;
    }
}
