/*
 * Holds the parameters for inviting users into a group: groupId, inviterId and userIds are
 * Gson-exposed strings set by the caller, the constructor hands the SuccessResponse callback to
 * the base class, and the two overrides fix the endpoint and POST as the method.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 邀请群成员参数
 */
public class InviteUsersToGroupRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * 群id
     */
    @Expose
    public String groupId;

    /**
     * 邀请人id
     */
    @Expose
    public String inviterId;
    /**
     * 用户id
     */
    @Expose
    public String userIds;

    public InviteUsersToGroupRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.inviteUsersToGroupUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
