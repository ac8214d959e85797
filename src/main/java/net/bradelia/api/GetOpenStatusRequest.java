/*
 * Defines a parameterless GET request to ApiUrls.visitorOpenStatusUrl, typed for a
 * GetOpenStatusResponse result.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetOpenStatusRequest extends BaseApiReqeust<GetOpenStatusResponse> {

    public GetOpenStatusRequest(ResponseCallback<GetOpenStatusResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.visitorOpenStatusUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
