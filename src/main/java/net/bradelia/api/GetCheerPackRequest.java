/*
 * Describes a parameterless GET to the VIP chat bag URL and hands GetCheerPackResponse to the
 * supplied callback.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetCheerPackRequest extends BaseApiReqeust<GetCheerPackResponse> {
    public GetCheerPackRequest(ResponseCallback<GetCheerPackResponse> responseCallback) {
        super(responseCallback);
    }

    /**
     * Fixed URL, chosen the same way for every user role.
     */
    @Override
    public String getUrl() {
        return ApiUrls.vipChatBagUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
