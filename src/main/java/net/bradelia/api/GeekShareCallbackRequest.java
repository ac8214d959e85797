/*
 * Describes a POST to the geek share callback endpoint carrying one geek id, with the reply parsed
 * as ShareCallbackResponse and handed to the given callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekShareCallbackRequest extends BaseApiReqeust<ShareCallbackResponse> {
    /**
     * The only request parameter, exposed to Gson; it is null until assigned.
     */
    @Expose
    public String geekId;

    public GeekShareCallbackRequest(ResponseCallback<ShareCallbackResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekShareCallbackUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
