/*
 * Defines a paged GET request to ApiUrls.bossMateListV2Url with a query string, typed for a
 * GetMateListV2Response result.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetMateListV2Request extends BaseApiReqeust<GetMateListV2Response> {

    /**
     * queryParams is passed as a single String, while page and pageSize are ints that default to
     * 0.
     */
    @Expose
    public String queryParams;
    @Expose
    public int page;
    @Expose
    public int pageSize;

    public GetMateListV2Request(ResponseCallback<GetMateListV2Response> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossMateListV2Url;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
