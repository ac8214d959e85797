/*
 * Defines a paged GET request for the interview schedule whose endpoint depends on the user's
 * role, typed for a GetInterviewScheduleResponse result.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetInterviewScheduleRequest extends BaseApiReqeust<GetInterviewScheduleResponse> {
    
    @Expose
    public int page;

    public GetInterviewScheduleRequest(ResponseCallback<GetInterviewScheduleResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        // UserManager.isBoss() is evaluated on each call, so when it is true the boss schedule URL
        // is used, and otherwise the geek one.
        return UserManager.isBoss() ? ApiUrls.bossInterviewScheduleUrl : ApiUrls.geekInterviewScheduleUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
