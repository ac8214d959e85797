/*
 * Defines a parameterless GET request to ApiUrls.invitedGroupsUrl, reusing
 * GetGroupContactListResponse as its result type.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetInvitedGroupContactListRequest extends BaseApiReqeust<GetGroupContactListResponse> {

    public GetInvitedGroupContactListRequest(ResponseCallback<GetGroupContactListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.invitedGroupsUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
