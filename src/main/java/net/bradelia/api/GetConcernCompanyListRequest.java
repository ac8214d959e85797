/*
 * Pages through the brands the geek follows with a GET to the focus brand list URL, sending page
 * and pageSize.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetConcernCompanyListRequest extends BaseApiReqeust<GetConcernCompanyListResponse> {
    /**
     * Paging values are sent as given; nothing here checks that they are positive.
     */
    @Expose
    public int page;
    @Expose
    public int pageSize;

    public GetConcernCompanyListRequest(ResponseCallback<GetConcernCompanyListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekFocusBrandListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
