/*
 * Fetches one page of the blocked-company list by GET, with the page number as the only parameter
 * declared here and a MaskCompanyListResponse delivered to the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 屏蔽公司列表
 */
public class MaskCompanyListRequest extends BaseApiReqeust<MaskCompanyListResponse> {
    /**
     * 页码
     */
    @Expose
    public int page;


    /**
     * page is an int and stays 0 when not assigned.
     */
    public MaskCompanyListRequest(ResponseCallback<MaskCompanyListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.maskCompanyListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }

}
