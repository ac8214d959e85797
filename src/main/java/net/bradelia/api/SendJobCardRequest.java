/*
 * Posts a job card to a candidate: the job id and candidate id go to the job-card URL and a
 * SuccessResponse comes back.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 发送职位信息
 */
public class SendJobCardRequest extends BaseApiReqeust<SuccessResponse>{

    /**
     * 职位id
     */
    @Expose
    public  String jid;
    /**
     * 牛人id
     */
    @Expose
    public  String geekId;

    /**
     * Both ids are Strings here, though other requests in this package carry job ids as long.
     */
    public SendJobCardRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.jobSendCardUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
