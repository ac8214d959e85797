/*
 * Asks, by POST to ApiUrls.bossPreUseGeekInfoRightUrl, which test group and dialog apply before
 * the detail panel is used, for one securityId and jobId.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 牛人详情右屏，自动红点跳转
 */
public class GeekCallPreUseRequest extends BaseApiReqeust<GeekCallPreUseResponse> {
    /**
     * Both ids are exposed; jobId defaults to 0 if the caller leaves it unset.
     */
    @Expose public String securityId;
    @Expose public long jobId;

    public GeekCallPreUseRequest(ResponseCallback<GeekCallPreUseResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossPreUseGeekInfoRightUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
