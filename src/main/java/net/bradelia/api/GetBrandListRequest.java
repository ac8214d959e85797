/*
 * Requests one page of the geek brand list with a GET, sending the filter parameters as one string
 * together with a page number.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetBrandListRequest extends BaseApiReqeust<GetBrandListResponse> {
    @Expose
    public String filterParams;
    @Expose
    public int page;

    /**
     * No-callback form, suited to the case where GetF2BrandBatchRequest carries this request as an
     * exposed field rather than sending it with its own callback.
     */
    public GetBrandListRequest() {
    }

    public GetBrandListRequest(ResponseCallback<GetBrandListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekBrandListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
