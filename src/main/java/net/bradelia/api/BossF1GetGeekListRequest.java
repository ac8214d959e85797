/*
 * Builds the boss F1 geek list query: a caller fills jobId, page, pageSize, sortType and
 * filterParams, and getUrl and getMethod name ApiUrls.bossRecommendExpectV2Url and GET. The type
 * parameter ties the reply to BossF1GetGeekListResponse. The same request is nested in the F1
 * batch request. Fields left unset keep Java defaults: 0 for the numbers and null for
 * filterParams.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板 F1 牛人列表
 */
public class BossF1GetGeekListRequest extends BaseApiReqeust<BossF1GetGeekListResponse> {
    @Expose
    public long jobId;
    @Expose
    public int page;
    @Expose
    public int pageSize;
    @Expose
    public int sortType;
    @Expose
    public String filterParams;

    public BossF1GetGeekListRequest() {
    }

    public BossF1GetGeekListRequest(ResponseCallback<BossF1GetGeekListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossRecommendExpectV2Url;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
