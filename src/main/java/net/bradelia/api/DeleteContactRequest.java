/*
 * Posts a friendId to the friend delete URL and returns a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 删除好友请求
 */
public class DeleteContactRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * A String id, so the caller converts numeric ids to text.
     */
    public @Expose
    String friendId;

    public DeleteContactRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.friendDeleteUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
