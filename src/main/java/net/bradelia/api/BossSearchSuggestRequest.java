/*
 * Holds the typed query for a boss-side autocomplete lookup, sent with GET to the search
 * auto-complete URL, with results typed as BossSearchSuggestResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiCallback;
import net.bradelia.base.BaseApiReqeust;

/**
 * boss端联想搜索
 */
public class BossSearchSuggestRequest extends BaseApiReqeust<BossSearchSuggestResponse> {

    public @Expose
    String query; //搜索内容

    /**
     * Unlike the other requests here, this constructor takes a BaseApiCallback rather than a
     * ResponseCallback, and passes it to the superclass unchanged.
     */
    public BossSearchSuggestRequest(BaseApiCallback<BossSearchSuggestResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossSearchAutoCompleteUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
