/*
 * Splits the job detail result into separate beans, one for each block of data. Gson fills each
 * field from the JSON key that matches the field name, so any block missing from the reply stays
 * null and must be checked before use.
 */
package net.bradelia.api;

import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerBossCommonBizInfoBean;
import net.bradelia.api.bean.job.ServerBossRelationshipInfoBean;
import net.bradelia.api.bean.job.ServerBossTalkInfoBean;
import net.bradelia.api.bean.job.ServerBrandComInfoBean;
import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;
import net.bradelia.api.bean.job.ServerGeekCallInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;
import net.bradelia.api.bean.job.ServerJobHeadHunterInfoBean;
import net.bradelia.api.bean.job.ServerJobMatchInfoBean;
import net.bradelia.api.bean.job.ServerOneKeySendResumeInfoBean;
import net.bradelia.api.bean.job.ServerRelatedJobInfoBean;
import net.bradelia.base.HttpResponse;

public class GetJobDetailResponse extends HttpResponse {

    public ServerJobBaseInfoBean jobBaseInfo;
    public ServerJobMatchInfoBean matchInfo;
    public ServerBossBaseInfoBean bossBaseInfo;
    /**
     * The JSON key here is relationInfo, which follows the field name rather than the type name.
     */
    public ServerBossRelationshipInfoBean relationInfo;
    public ServerBossTalkInfoBean bossTalkInfo;
    public ServerBossCommonBizInfoBean bossCommonBizInfo;
    public ServerCompetitiveInfoBean competitiveInfo;
    public ServerJobHeadHunterInfoBean headhunterInfo;
    /**
     * The field name geekInfoRightInfo does not match its type ServerGeekCallInfoBean, and the key
     * comes from the field name.
     */
    public ServerGeekCallInfoBean geekInfoRightInfo;
    public ServerRelatedJobInfoBean relatedJobInfo;
    public ServerBrandComInfoBean brandComInfo;
    /**
     * Read from the key oneKeyResumeInfo, whose type is ServerOneKeySendResumeInfoBean.
     */
    public ServerOneKeySendResumeInfoBean oneKeyResumeInfo;
}
