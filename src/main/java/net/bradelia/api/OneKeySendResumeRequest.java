/*
 * Parameters for delivering a resume to a job in one step: the target job and its recruiter, the
 * delivery type, the chosen resume, the expect id and lid are posted together, and the reply is a
 * OneKeySendResumeResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 一键投递简历
 */
public class OneKeySendResumeRequest extends BaseApiReqeust<OneKeySendResumeResponse> {
    /**
     * 目标job id
     */
    @Expose
    public long jobId;
    /**
     * 公用字段，招人者id
     */
    @Expose
    public long bossId;
    /**
     * 一键投递类型
     */
    @Expose
    public int oneKeyType;


    /**
     * 到详情页路径需要传，从职位详情进来需要传
     */
    @Expose
    public String lid;
    /**
     * 牛人expectid
     */
    @Expose
    public long expectId;
    /**
     * 投递简历id
     */
    @Expose
    public long resumeId;

    public OneKeySendResumeRequest(ResponseCallback<OneKeySendResumeResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.oneKeyDeliverResumeUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
