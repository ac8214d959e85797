/*
 * GETs the search hot words, picking one of two ApiUrls endpoints by UserManager.useWebBase();
 * there are no body fields.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekHotWordSearchRequest extends BaseApiReqeust<GeekHotWordSearchResponse> {
    public GeekHotWordSearchRequest(ResponseCallback<GeekHotWordSearchResponse> callback) {
        super(callback);
    }
    @Override
    public String getUrl() {
        // Evaluated on every getUrl call, so the endpoint follows the flag's value at that moment
        // rather than at construction.
        return UserManager.useWebBase() ? ApiUrls.geekSearchHotWordUrl : ApiUrls.geekSearchHotWordUUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
