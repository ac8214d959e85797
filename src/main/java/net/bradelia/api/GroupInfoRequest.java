/*
 * A GET request to the group info URL with one long groupId, typed to GroupInfoResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GroupInfoRequest extends BaseApiReqeust<GroupInfoResponse> {

    /**
     * groupId is a long here, while GetUsersByCompanyRequest passes it as a String.
     */
    @Expose
    public long groupId;

    public GroupInfoRequest(ResponseCallback<GroupInfoResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.groupInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
