/*
 * Requests a page of geeks shared by colleagues with a GET, sending a page number and a page size.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetColleagueShareListRequest extends BaseApiReqeust<GetColleagueShareListResponse> {
    @Expose
    public int page;
    /**
     * Typed as String, so callers assign text such as "20"; it is null until set.
     */
    @Expose
    public String pageSize;

    public GetColleagueShareListRequest(ResponseCallback<GetColleagueShareListResponse> responseCallback) {
        super(responseCallback);
    }
    @Override
    public String getUrl() {
        return ApiUrls.mateShareGeekListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
