/*
 * Reports a share of a job by POST for share statistics, sending only the job id, and receives a
 * ShareCallbackResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 分享转发统计
 */
public class ShareCallbackRequest extends BaseApiReqeust<ShareCallbackResponse> {
    /**
     * 职位id
     */
    @Expose
    public String jobId;


    /**
     * jobId is a String here, unlike the long jobId in the delete and detail requests.
     */
    public ShareCallbackRequest(ResponseCallback<ShareCallbackResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.jobShareCallbackUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
