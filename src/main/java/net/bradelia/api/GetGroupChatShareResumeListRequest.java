/*
 * Defines a paged GET request to ApiUrls.sharableResumesUrl, typed so that its callback receives a
 * GetGroupChatShareResumeListResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetGroupChatShareResumeListRequest extends BaseApiReqeust<GetGroupChatShareResumeListResponse> {

    /**
     * Page number to fetch; it defaults to 0 when left unset.
     */
    @Expose
    public int page;

    public GetGroupChatShareResumeListRequest(ResponseCallback<GetGroupChatShareResumeListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sharableResumesUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
