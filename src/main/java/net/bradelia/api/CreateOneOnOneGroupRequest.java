/*
 * Posts a user id and the group it comes from to the private group URL to open a one-on-one group,
 * and returns a CreateOneOnOneGroupResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class CreateOneOnOneGroupRequest extends BaseApiReqeust<CreateOneOnOneGroupResponse> {

    /**
     * Both ids are primitive longs and default to 0 if not assigned.
     */
    public @Expose
    long fromGroupId;

    public @Expose
    long userId;

    public CreateOneOnOneGroupRequest(ResponseCallback<CreateOneOnOneGroupResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.createPrivateGroupUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
