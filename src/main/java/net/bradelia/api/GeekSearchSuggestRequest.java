/*
 * Describes a GET call to the geek search auto-complete endpoint that sends the typed query and
 * hands a GeekSearchSuggestResponse to the callback passed in.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekSearchSuggestRequest extends BaseApiReqeust<GeekSearchSuggestResponse> {
    @Expose
    public String query;

    public GeekSearchSuggestRequest(ResponseCallback<GeekSearchSuggestResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekSearchAutoCompleteUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
