/*
 * A parameterless GET request to the group card URL. Its reply deserializes into
 * GetUserGroupCardResponse, and the constructor only passes the callback to the base class.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetUserGroupCardRequest extends BaseApiReqeust<GetUserGroupCardResponse> {

    public GetUserGroupCardRequest(ResponseCallback<GetUserGroupCardResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.groupCardUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
