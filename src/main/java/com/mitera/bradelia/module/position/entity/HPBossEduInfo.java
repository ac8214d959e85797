/*
 * Holds the boss's education list as given, for the holder its viewType picks; nothing here checks
 * it for null or emptiness.
 */
package com.mitera.bradelia.module.position.entity;

import java.util.List;
import net.bradelia.api.bean.ServerBossEduBean;

/**
 * Education of the boss.
 */
public class HPBossEduInfo extends HPBaseInfoBean {
    public List<ServerBossEduBean> eduList;

    public HPBossEduInfo(int viewType, List<ServerBossEduBean> eduList) {
        super(viewType);
        this.eduList = eduList;
    }
}
