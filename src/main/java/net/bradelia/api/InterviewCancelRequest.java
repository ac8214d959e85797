/*
 * A POST request to cancel an interview. It sends interviewId and a reason string. The URL depends
 * on the current user's role.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class InterviewCancelRequest extends BaseApiReqeust<InterviewCancelResponse> {
    @Expose
    public long       interviewId;
    @Expose
    public String     reason;

    /**
     * The constructor does not fix the URL, because getUrl resolves it later.
     */
    public InterviewCancelRequest(ResponseCallback<InterviewCancelResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        // UserManager.isBoss() is read on every getUrl call, so the boss cancel URL is chosen only
        // while the user is a boss at that moment.
        if (UserManager.isBoss()) {
            return ApiUrls.bossInterviewCancelUrl;
        } else {
            return ApiUrls.geekInterviewCancelUrl;
        }
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
