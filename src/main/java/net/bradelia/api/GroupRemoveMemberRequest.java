/*
 * A POST request to the remove member URL, answered with SuccessResponse. It names the group and
 * the member by long ids.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GroupRemoveMemberRequest extends BaseApiReqeust<SuccessResponse> {

    @Expose
    public long groupId;

    /**
     * groupId and userId are both primitive longs, so an unset one is sent as 0.
     */
    @Expose
    public long userId;

    public GroupRemoveMemberRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.removeMemberUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
