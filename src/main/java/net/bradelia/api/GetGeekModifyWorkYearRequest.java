/*
 * Defines a GET request to ApiUrls.remindModifyWorkYearsUrl with no parameters, typed for a
 * GetGeekModifyWorkYearResponse result.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetGeekModifyWorkYearRequest extends BaseApiReqeust<GetGeekModifyWorkYearResponse> {
    /**
     * Builds the request without handing any callback to the base class.
     */
    public GetGeekModifyWorkYearRequest() {
    }

    public GetGeekModifyWorkYearRequest(ResponseCallback<GetGeekModifyWorkYearResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.remindModifyWorkYearsUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
