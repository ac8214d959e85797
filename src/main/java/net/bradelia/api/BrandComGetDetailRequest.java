/*
 * Fetches brand company details with GET from the brand detail URL, using only sourceType as a
 * parameter, and delivers a BrandComGetDetailResponse to the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取品牌详情
 */
public class BrandComGetDetailRequest extends BaseApiReqeust<BrandComGetDetailResponse> {

    /**
     * Any string, including null, is kept exactly as the caller sets it; this class does not
     * validate it.
     */
    @Expose
    public String sourceType;// string

    public BrandComGetDetailRequest(ResponseCallback<BrandComGetDetailResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.brandComDetailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
