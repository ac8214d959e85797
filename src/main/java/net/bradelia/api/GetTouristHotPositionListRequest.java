/*
 * A parameterless GET request to the visitor hot position URL, typed to
 * GetTouristHotPositionListResponse. The constructor only forwards the callback, so there is
 * nothing for the caller to fill in.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetTouristHotPositionListRequest extends BaseApiReqeust<GetTouristHotPositionListResponse> {

    public GetTouristHotPositionListRequest(ResponseCallback<GetTouristHotPositionListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.visitorHotPositionUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
