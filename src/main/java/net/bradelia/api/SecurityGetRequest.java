/*
 * Requests a verification code by GET from the security URL; the request carries no fields of its
 * own and the result is parsed into a SecurityGetResponse for the callback.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取验证码
 */
public class SecurityGetRequest extends BaseApiReqeust<SecurityGetResponse> {


    public SecurityGetRequest(ResponseCallback<SecurityGetResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.securityGetUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
