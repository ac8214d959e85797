/*
 * Reply for ChatSettingJobCardRequest holding two separate parts, the job card and
 * competitiveInfo; either may be null when the payload lacks it.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerChatSettingJobCardBean;
import net.bradelia.api.bean.ServerCompetitionBean;
import net.bradelia.base.HttpResponse;

/**
 * 获取职位卡片
 */
public class ChatSettingJobCardResponse extends HttpResponse {

    public ServerChatSettingJobCardBean jobCard;
    public ServerCompetitionBean competitiveInfo;

}
