/*
 * Fetches the activity banner list with a GET to the ad activity URL, sending an integer data
 * type, and returns a GetAdvBannerListResponse whose result holds the banner beans.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取活动Banner
 */
public class GetAdvBannerListRequest extends BaseApiReqeust<GetAdvBannerListResponse> {
    /**
     * Integer selector sent as set, left at 0 if the caller never assigns it.
     */
    @Expose
    public int dataType;

    public GetAdvBannerListRequest(ResponseCallback<GetAdvBannerListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.adActivityUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
