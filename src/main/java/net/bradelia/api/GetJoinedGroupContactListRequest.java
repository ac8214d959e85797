/*
 * Defines a GET request to ApiUrls.joinedGroupsUrl for chosen groups, reusing
 * GetGroupContactListResponse as its result type.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetJoinedGroupContactListRequest extends BaseApiReqeust<GetGroupContactListResponse> {
    
    /**
     * Holds all group ids as one String rather than a list; this class does not set its format.
     */
    @Expose
    public String groupIds;

    public GetJoinedGroupContactListRequest(ResponseCallback<GetGroupContactListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.joinedGroupsUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
