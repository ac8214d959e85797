/*
 * Server data for the profile part of a boss's home page: personality tags, media, work and
 * education history, answered questions and a question-and-answer link. BossProfilePage carries it
 * as bossHomeProfile.
 */
package com.mitera.bradelia.module.boss.entity.server;

import com.mitera.bradelia.module.boss.entity.EducationalBackgroundItemModel;
import com.mitera.bradelia.module.boss.entity.MyMediaItemModel;
import com.mitera.bradelia.module.boss.entity.ProfessionalBackgroundItemModel;

import net.bradelia.api.bean.BaseServerBean;

import java.util.List;

/**
 * What a boss tells about himself on his home page.
 */
public class BossHomeProfile extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public Labels labels;
    public List<MyMediaItemModel.MMSubItemModel> bossMedia;
    public List<ProfessionalBackgroundItemModel.PBSubItemModel> bossWorkExperiences;
    public List<EducationalBackgroundItemModel.EBSubItemModel> bossEduExperiences;
    public BossQuestInfo bossQuestInfo;
    public String bossQAUrl;
}
