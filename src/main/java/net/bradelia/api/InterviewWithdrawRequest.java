/*
 * A POST request that sends only interviewId, typed to InterviewWithdrawResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class InterviewWithdrawRequest extends BaseApiReqeust<InterviewWithdrawResponse> {
    @Expose
    public long       interviewId;

    public InterviewWithdrawRequest(ResponseCallback<InterviewWithdrawResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        // The URL is always the boss interview retrieve URL, whatever the role.
        // InterviewCancelRequest, by contrast, switches its URL on UserManager.isBoss().
        return ApiUrls.bossInterviewRetrieveUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
