/*
 * POSTs an interview invite to ApiUrls.bossInterviewInviteUrl. geekId, jobId and expectId name the
 * people and the post, appointmentTime holds the time as a long, addition holds extra text, and
 * notifyGeek is an int flag rather than a boolean. BossInterviewPostResponse returns the new
 * interviewId and its status.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板发起面试邀请
 */
public class BossInterviewPostRequest extends BaseApiReqeust<BossInterviewPostResponse> {
    @Expose
    public long geekId;
    @Expose
    public long jobId;
    @Expose
    public long expectId;
    @Expose
    public long appointmentTime;
    @Expose
    public String addition;
    @Expose
    public int notifyGeek;

    public BossInterviewPostRequest() {
    }

    public BossInterviewPostRequest(ResponseCallback<BossInterviewPostResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossInterviewInviteUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
