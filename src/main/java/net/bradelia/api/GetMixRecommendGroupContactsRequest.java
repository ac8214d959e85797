/*
 * Defines a parameterless GET request to ApiUrls.mixedRecommGroupsUrl, typed so that its callback
 * receives a GetMixRecommendGroupContactsResponse.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetMixRecommendGroupContactsRequest extends BaseApiReqeust<GetMixRecommendGroupContactsResponse> {

    public GetMixRecommendGroupContactsRequest(ResponseCallback<GetMixRecommendGroupContactsResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.mixedRecommGroupsUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
