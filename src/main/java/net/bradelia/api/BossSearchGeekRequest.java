/*
 * Builds a GET request to the boss friend filter URL with one numeric filterType, and types its
 * result as BossSearchGeekResponse for the callback given at construction.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class BossSearchGeekRequest extends BaseApiReqeust<BossSearchGeekResponse> {

    /**
     * A primitive long, so a filterType that is never set is 0 rather than absent.
     */
    public @Expose
    long filterType;

    public BossSearchGeekRequest(ResponseCallback<BossSearchGeekResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossFriendFilterUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
