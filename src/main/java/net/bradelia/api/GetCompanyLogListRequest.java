/*
 * Pages through brand log entries with a GET to the brand log URL, sending page and pageSize, and
 * returns GetCompanyLogListResponse to the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取企业动态
 */
public class GetCompanyLogListRequest extends BaseApiReqeust<GetCompanyLogListResponse> {
    /**
     * Both paging ints default to 0 when not assigned, and nothing here checks their range.
     */
    @Expose
    public int page;
    @Expose
    public int pageSize;
    public GetCompanyLogListRequest(ResponseCallback<GetCompanyLogListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.brandLogUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
