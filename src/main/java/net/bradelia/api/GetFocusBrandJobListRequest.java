/*
 * Defines a paged GET request to ApiUrls.focusBrandJobListUrl, typed so that its callback receives
 * a GetFocusBrandJobListResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetFocusBrandJobListRequest extends BaseApiReqeust<GetFocusBrandJobListResponse> {

    /**
     * Page number to fetch; as an int field it stays 0 until the caller sets it.
     */
    @Expose
    public int page;

    public GetFocusBrandJobListRequest(ResponseCallback<GetFocusBrandJobListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.focusBrandJobListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
