/*
 * POSTs to ApiUrls.bossGeekInfoRightUrl for the candidate detail panel data, parsed as
 * GeekCallResponse.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 牛人详情右屏
 */
public class GeekCallRequest extends BaseApiReqeust<GeekCallResponse> {

    /**
     * Declares no body fields, so the call carries only whatever the base class adds.
     */
    public GeekCallRequest(ResponseCallback<GeekCallResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossGeekInfoRightUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
