/*
 * Reply to a one-step resume delivery: a result code, a list of resume beans and a popup bean,
 * each filled from the JSON key matching its field name.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerResumeBean;
import net.bradelia.api.bean.ServerResumeDeliveryBean;
import net.bradelia.base.HttpResponse;

/**
 * 一键投递简历
 */
public class OneKeySendResumeResponse extends HttpResponse {

    public int result;

    public List<ServerResumeBean> resumeList;

    public ServerResumeDeliveryBean popupResult;


}
