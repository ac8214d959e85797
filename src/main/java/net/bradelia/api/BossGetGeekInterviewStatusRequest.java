/*
 * Asks by GET to ApiUrls.bossInterviewStatusUrl for the interview status with the geek given by
 * geekId. The reply, BossGetGeekInterviewStatusResponse, holds two credit values, one for each
 * side. An unset geekId stays 0.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板获取与牛人的面试状态
 */
public class BossGetGeekInterviewStatusRequest extends BaseApiReqeust<BossGetGeekInterviewStatusResponse> {
    @Expose
    public long geekId;

    public BossGetGeekInterviewStatusRequest() {
    }

    public BossGetGeekInterviewStatusRequest(ResponseCallback<BossGetGeekInterviewStatusResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossInterviewStatusUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
