/*
 * GETs interaction counts from ApiUrls.geekInteractionInfoUrl into a GetTagCountResponse.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekGetTagCountRequest extends BaseApiReqeust<GetTagCountResponse> {

    public String tagName;

    public GeekGetTagCountRequest(ResponseCallback<GetTagCountResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekInteractionInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
