/*
 * Defines a parameterless GET request to ApiUrls.recommGroupsUrl whose result uses the same
 * GetGroupContactListResponse shape as the invited and joined group requests.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetInterestGroupContactListRequest extends BaseApiReqeust<GetGroupContactListResponse> {

    public GetInterestGroupContactListRequest(ResponseCallback<GetGroupContactListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.recommGroupsUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
