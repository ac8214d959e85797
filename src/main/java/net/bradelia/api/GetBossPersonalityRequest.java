/*
 * Describes a parameterless GET to the boss labels URL, returning GetBossPersonalityResponse to
 * the callback passed to the constructor.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetBossPersonalityRequest extends BaseApiReqeust<GetBossPersonalityResponse> {
    public GetBossPersonalityRequest(ResponseCallback<GetBossPersonalityResponse> responseCallback) {
        super(responseCallback);
    }

    /**
     * Fixed URL with no role check, unlike the coupon and bean requests.
     */
    @Override
    public String getUrl() {
        return ApiUrls.bossLabelsUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
