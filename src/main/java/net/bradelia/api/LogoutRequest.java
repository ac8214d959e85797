/*
 * Logout call: it declares no fields of its own, is posted to the logout URL, and its reply is
 * read as a ResultStringResponse.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 退出
 */
public class LogoutRequest extends BaseApiReqeust<ResultStringResponse> {

    public LogoutRequest(ResponseCallback<ResultStringResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.logoutUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
