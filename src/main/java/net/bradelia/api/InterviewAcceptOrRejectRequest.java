/*
 * A POST request to the geek operate interview URL, typed to InterviewAcceptOrRejectResponse. It
 * sends interviewId, an int status and resumeId.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class InterviewAcceptOrRejectRequest extends BaseApiReqeust<InterviewAcceptOrRejectResponse> {

    @Expose
    public long interviewId;

    // 面试状态
    @Expose
    public int status;

    /**
     * resumeId, like interviewId, is a primitive long, so an unset value is 0.
     */
    @Expose
    public long resumeId;

    public InterviewAcceptOrRejectRequest(ResponseCallback<InterviewAcceptOrRejectResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekOperateInterviewUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
