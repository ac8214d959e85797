/*
 * GET to ApiUrls.bossInterviewDetailUrl for one interview, named by interviewId and securityId,
 * with the reply read as GetInterviewDetailResponse rather than a Boss-prefixed type. Fields left
 * unset keep Java defaults: 0 for interviewId and null for securityId.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板获取面试详情
 */
public class BossGetGeekInterviewDetailRequest extends BaseApiReqeust<GetInterviewDetailResponse> {
    @Expose
    public long interviewId;
    @Expose
    public String securityId;

    public BossGetGeekInterviewDetailRequest() {
    }

    public BossGetGeekInterviewDetailRequest(ResponseCallback<GetInterviewDetailResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossInterviewDetailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
