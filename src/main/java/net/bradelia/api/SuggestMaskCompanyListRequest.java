/*
 * Looks up companies to suggest for blocking by GET, with a company name as the only declared
 * parameter; the matches arrive as a SuggestMaskCompanyListResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 屏蔽公司推荐列表
 */
public class SuggestMaskCompanyListRequest extends BaseApiReqeust<SuggestMaskCompanyListResponse> {
    /**
     * 公司名称
     */
    @Expose
    public String name;


    /**
     * Both block-list requests, this one and MaskCompanyListRequest, use GET and take their
     * callback through the constructor.
     */
    public SuggestMaskCompanyListRequest(ResponseCallback<SuggestMaskCompanyListResponse> callback) {
        super(callback);
    }


    @Override
    public String getUrl() {
        return ApiUrls.suggestMaskCompanyUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }

}
