/*
 * GETs a boss's profile by bossId and lid from ApiUrls.geekBossProfileUrl as a
 * GeekGetBossProfileResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取老板简介
 */
public class GeekGetBossProfileRequest extends BaseApiReqeust<GeekGetBossProfileResponse> {
    /**
     * bossId is a long defaulting to 0 when unset.
     */
    @Expose public long bossId;
    @Expose public String lid;

    /**
     * Callback-free constructor, matching the profileRequest slot of
     * GeekGetBossProfileBatchRequest; the other constructor serves standalone calls.
     */
    public GeekGetBossProfileRequest() {
    }

    public GeekGetBossProfileRequest(ResponseCallback<GeekGetBossProfileResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekBossProfileUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
