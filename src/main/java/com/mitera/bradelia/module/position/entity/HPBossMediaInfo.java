/*
 * Wraps the server's media list as one list row; the view type goes to the base class and the list
 * is kept as given, possibly null.
 */
package com.mitera.bradelia.module.position.entity;

import java.util.List;
import net.bradelia.api.bean.ServerBossMediaBean;

/**
 * Pictures and videos of the boss.
 */
public class HPBossMediaInfo extends HPBaseInfoBean {
    public List<ServerBossMediaBean> bossMedia;

    public HPBossMediaInfo(int viewType, List<ServerBossMediaBean> bossMedia) {
        super(viewType);
        this.bossMedia = bossMedia;
    }
}
