/*
 * Parameters for joining a group chat: a single numeric groupId is posted, and the result arrives
 * as a JoinGroupChatResponse through the callback given to the constructor.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 加入群聊参数
 */
public class JoinGroupChatRequest extends BaseApiReqeust<JoinGroupChatResponse> {

    /**
     * groupId is a long here, while InviteUsersToGroupRequest carries it as a String.
     */
    @Expose
    public long groupId;

    public JoinGroupChatRequest(ResponseCallback<JoinGroupChatResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.joinGroupUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
