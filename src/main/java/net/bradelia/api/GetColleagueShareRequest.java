/*
 * Fetches one colleague-shared geek by GET, identified by a string securityId plus a numeric
 * shareId, and returns GetColleagueShareResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetColleagueShareRequest extends BaseApiReqeust<GetColleagueShareResponse> {
    /**
     * Both identifiers are exposed to Gson; the string stays null and the long stays 0 if unset.
     */
    @Expose
    public String securityId;
    @Expose
    public long shareId;

    public GetColleagueShareRequest(ResponseCallback<GetColleagueShareResponse> responseCallback) {
        super(responseCallback);
    }
    @Override
    public String getUrl() {
        return ApiUrls.mateShareGeekGetUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
