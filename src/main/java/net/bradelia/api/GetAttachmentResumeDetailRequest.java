/*
 * Describes a parameterless GET to the geek mail resume detail URL; the parsed
 * GetAttachmentResumeDetailResponse goes to the callback given at construction.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetAttachmentResumeDetailRequest extends BaseApiReqeust<GetAttachmentResumeDetailResponse> {
    public GetAttachmentResumeDetailRequest(ResponseCallback<GetAttachmentResumeDetailResponse> responseCallback) {
        super(responseCallback);
    }

    /**
     * No request fields exist, so the URL alone selects what is returned.
     */
    @Override
    public String getUrl() {
        return ApiUrls.geekMailResumeDetailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
