/*
 * POSTs blackUserId and identity to ApiUrls.userBlackAddUrl and expects a SuccessResponse;
 * BlackListRemovingRequest sends the same two fields to the delete URL.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 加入黑名单
 */
public class BlackListAddingRequest extends BaseApiReqeust<SuccessResponse> {
    @Expose
    public long blackUserId;
    @Expose
    public int identity;

    /**
     * Takes no callback; the other constructor passes its ResponseCallback to BaseApiReqeust.
     */
    public BlackListAddingRequest() {
    }

    public BlackListAddingRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.userBlackAddUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
