/*
 * Defines a GET request to ApiUrls.groupMembersUrl for one group's members, typed for a
 * GetGroupMemberListResponse result.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetGroupMemberListRequest extends BaseApiReqeust<GetGroupMemberListResponse> {
    
    @Expose
    public long groupId;
    /**
     * Sent as given; this class defines no allowed values for infoType and leaves it at 0 when
     * unset.
     */
    @Expose
    public int infoType;

    public GetGroupMemberListRequest(ResponseCallback<GetGroupMemberListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.groupMembersUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
