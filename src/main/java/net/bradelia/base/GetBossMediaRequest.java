/*
 * Asks for a boss's media by POSTing the exposed bossId to the boss-media URL. The reply is parsed
 * as GetBossMediaResponse.
 */
package net.bradelia.base;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

public class GetBossMediaRequest extends BaseApiReqeust<GetBossMediaResponse> {

    public GetBossMediaRequest(ResponseCallback<GetBossMediaResponse> callback) {
        super(callback);
    }

    @Expose
    public String bossId;

    @Override
    public String getUrl() {
        return ApiUrls.bossMediaUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
