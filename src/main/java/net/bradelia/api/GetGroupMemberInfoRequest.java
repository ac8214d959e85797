/*
 * Defines a GET request to ApiUrls.memberInfoUrl for one member of one group, typed for a
 * GetGroupMemberInfoResponse result.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetGroupMemberInfoRequest extends BaseApiReqeust<GetGroupMemberInfoResponse> {

    /**
     * Both ids are longs that default to 0, so groupId and userId must each be set to name the
     * member.
     */
    @Expose
    public long groupId;
    @Expose
    public long userId;

    public GetGroupMemberInfoRequest(ResponseCallback<GetGroupMemberInfoResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.memberInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
