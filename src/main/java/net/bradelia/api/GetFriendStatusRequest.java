/*
 * Defines a GET request to ApiUrls.friendStatusUrl about one friend, typed so that its callback
 * receives a GetFriendStatusResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetFriendStatusRequest extends BaseApiReqeust<GetFriendStatusResponse> {

    /**
     * Identifier of the friend to ask about; it stays null unless it is assigned before sending.
     */
    @Expose
    public String friendId;

    public GetFriendStatusRequest(ResponseCallback<GetFriendStatusResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.friendStatusUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
