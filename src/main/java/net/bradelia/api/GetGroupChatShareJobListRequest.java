/*
 * Defines a paged GET request to ApiUrls.sharableJobsUrl, typed so that its callback receives a
 * GetGroupChatShareJobListResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetGroupChatShareJobListRequest extends BaseApiReqeust<GetGroupChatShareJobListResponse> {

    /**
     * Page number to fetch; it defaults to 0 when left unset.
     */
    @Expose
    public int page;

    public GetGroupChatShareJobListRequest(ResponseCallback<GetGroupChatShareJobListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sharableJobsUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
