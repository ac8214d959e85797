/*
 * Defines a GET request to ApiUrls.imgCodeUrl keyed by phone and regionCode, typed for a
 * GetImageCodeResponse result.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetImageCodeRequest extends BaseApiReqeust<GetImageCodeResponse> {
    @Expose
    public String phone;
    /**
     * Goes together with phone; both strings stay null unless they are set.
     */
    @Expose
    public String regionCode;

    public GetImageCodeRequest(ResponseCallback<GetImageCodeResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.imgCodeUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
