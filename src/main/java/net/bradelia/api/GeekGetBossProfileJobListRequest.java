/*
 * GETs a page of one boss's job list from ApiUrls.geekBossProfileJobListUrl, keyed by bossId and
 * lid.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取老板的职位列表
 */
public class GeekGetBossProfileJobListRequest extends BaseApiReqeust<GeekGetBossProfileJobListResponse> {
    @Expose public long bossId;
    @Expose public String lid;
    /**
     * page defaults to 0 when unset; the request keeps no paging state, so callers advance it
     * themselves.
     */
    @Expose public int page;

    /**
     * Callback-free constructor, for use as a sub-request of GeekGetBossProfileBatchRequest.
     */
    public GeekGetBossProfileJobListRequest() {
    }

    public GeekGetBossProfileJobListRequest(ResponseCallback<GeekGetBossProfileJobListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekBossProfileJobListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
