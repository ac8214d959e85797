/*
 * Plain data holder for a boss home page as the server sends it. It keeps one Labels object and
 * lists of media, work and education entries, plus a nested holder for the boss's question list.
 */
package net.bradelia.api.bean;

import com.mitera.bradelia.module.boss.entity.server.Labels;

import java.io.Serializable;
import java.util.List;

public class ServerBossHomePageBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public Labels labels;
    public List<ServerBossMediaBean> bossMedia;
    public List<ServerBossWorkBean> bossWorkExperiences;
    public List<ServerBossEduBean> bossEduExperiences;
    public BossQuestInfo bossQuestInfo;

    /**
     * A static nested class does not take on the outer bean's supertypes. So it declares
     * Serializable itself, which Java serialization of the outer bean's bossQuestInfo field needs.
     */
    public static class BossQuestInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<ServerBossQuestInfoItemBean> questList;
    }
}
