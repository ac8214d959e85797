/*
 * A parameterless GET request to the switches URL, typed to GetSwitchResponse. Its constructor
 * only forwards the callback to the base class, so a caller just builds it and hands it on.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetSwitchRequest extends BaseApiReqeust<GetSwitchResponse> {

    public GetSwitchRequest(ResponseCallback<GetSwitchResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.switchsGetUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
