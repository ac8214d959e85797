package com.mitera.bradelia.module.boss.entity.server;

import com.mitera.bradelia.module.boss.entity.BossTalentViewItemModel;

import net.bradelia.api.bean.BaseServerBean;

import java.util.List;

/**
 * Questions the boss answered, with the page that lists them all.
 */
public class BossQuestInfo extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public List<BossTalentViewItemModel.BTVSubItemModel> questList;
    public int moreQuest;
    public String url;
}
