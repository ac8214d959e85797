/*
 * Asks the VIP privilege detail URL, via GET, for details keyed by the one value held in ba, and
 * returns a BossVipDetailByTagResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class BossVipDetailByTagRequest extends BaseApiReqeust<BossVipDetailByTagResponse> {

    /**
     * A String, so it stays null if never set; this class adds no check of its own.
     */
    public @Expose
    String ba;  // string 权益标签id

    public BossVipDetailByTagRequest(ResponseCallback<BossVipDetailByTagResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.vipPrivilegeDetailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
