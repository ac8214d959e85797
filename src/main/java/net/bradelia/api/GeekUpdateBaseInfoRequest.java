/*
 * Describes a POST to the geek base-info update URL, whose reply is typed to
 * UserUpdateBaseInfoResponse and passed to the supplied callback.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekUpdateBaseInfoRequest extends BaseApiReqeust<UserUpdateBaseInfoResponse> {

    public GeekUpdateBaseInfoRequest(ResponseCallback<UserUpdateBaseInfoResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekUpdateBaseInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
