/*
 * POSTs blackUserId and identity to ApiUrls.userBlackDeleteUrl and expects a SuccessResponse,
 * mirroring BlackListAddingRequest field for field.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 移出黑名单
 */
public class BlackListRemovingRequest extends BaseApiReqeust<SuccessResponse> {
    @Expose
    public long blackUserId;
    @Expose
    public int identity;

    /**
     * Takes no callback; the other constructor passes its ResponseCallback to BaseApiReqeust.
     */
    public BlackListRemovingRequest() {
    }

    public BlackListRemovingRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.userBlackDeleteUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
