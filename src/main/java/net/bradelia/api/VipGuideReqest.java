/*
 * Fetches VIP guide data with a GET to vipGuideUrl, sends no fields of its own, and passes the
 * VipGuideResponse to the callback.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class VipGuideReqest extends BaseApiReqeust<VipGuideResponse> {

    public VipGuideReqest(ResponseCallback<VipGuideResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.vipGuideUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }

}
