/*
 * Describes a POST call to identitySwitchUrl that carries the chosen identityType and reports a
 * SuccessResponse to the caller's callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 切换身份
 */

public class SwitchIdentityRequest extends BaseApiReqeust<SuccessResponse> {

    @Expose //身份
    public String identityType;

    public SwitchIdentityRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.identitySwitchUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
