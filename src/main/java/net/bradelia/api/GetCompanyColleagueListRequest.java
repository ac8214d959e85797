/*
 * Pages through the brand company's user list with a GET, sending a page and an integer type,
 * answered by GetCompanyColleagueListResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetCompanyColleagueListRequest extends BaseApiReqeust<GetCompanyColleagueListResponse> {
    @Expose
    public int page;
    /**
     * Integer category passed straight to the server; this class gives it no meaning.
     */
    @Expose
    public int type;

    public GetCompanyColleagueListRequest(ResponseCallback<GetCompanyColleagueListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.brandComUserListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
