/*
 * POSTs to ApiUrls.jobTagUpdateUrl for the job jid and expectId, together with the int fields
 * statusFlag and tag and the string lid. The reply is read as SuccessResponse. Unset numbers stay
 * 0 and lid stays null.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 牛人对职位感兴趣或取消
 */
public class BossInterestPostRequest extends BaseApiReqeust<SuccessResponse> {
    @Expose
    public long jid;
    @Expose
    public long expectId;
    @Expose
    public int statusFlag;
    @Expose
    public int tag;
    @Expose
    public String lid;

    public BossInterestPostRequest() {
    }

    public BossInterestPostRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.jobTagUpdateUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
