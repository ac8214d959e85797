/*
 * Fetches one boss profile by GET to the boss profile URL, keyed by the exposed bossId, and
 * delivers GetBossProfileResponse to the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetBossProfileRequest extends BaseApiReqeust<GetBossProfileResponse> {
    /**
     * Long id that stays 0 if never assigned before the request is sent.
     */
    @Expose
    public long bossId;

    public GetBossProfileRequest(ResponseCallback<GetBossProfileResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossProfileUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
