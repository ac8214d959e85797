/*
 * Defines a GET request to ApiUrls.inviteesUrl listing invitees for one group, typed for a
 * GetInviteesListResponse result.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetInviteesListRequest extends BaseApiReqeust<GetInviteesListResponse> {
    
    @Expose
    public long groupId;
    /**
     * includeJoined is an int flag rather than a boolean, and it is 0 unless set.
     */
    @Expose
    public int includeJoined;

    public GetInviteesListRequest(ResponseCallback<GetInviteesListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.inviteesUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
