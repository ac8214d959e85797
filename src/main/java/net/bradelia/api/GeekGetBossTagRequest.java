/*
 * GETs a page of job cards for one interaction tag from ApiUrls.geekInteractionJobUrl, returned as
 * GeekGetBossResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekGetBossTagRequest extends BaseApiReqeust<GeekGetBossResponse> {
    @Expose public int tag; // = 15 感兴趣, = 16 看过我
    /**
     * Pages are chosen by the caller; nothing here increments page between calls.
     */
    @Expose public int page;

    public GeekGetBossTagRequest(ResponseCallback<GeekGetBossResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekInteractionJobUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
