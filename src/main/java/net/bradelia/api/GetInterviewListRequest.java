/*
 * Defines a paged GET request for interviews whose endpoint depends on the user's role, typed for
 * a GetInterviewListResponse result.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetInterviewListRequest extends BaseApiReqeust<GetInterviewListResponse> {

    @Expose
    public int page;

    public GetInterviewListRequest(ResponseCallback<GetInterviewListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        // The role is checked on each call, so a boss gets bossInterviewListUrl and any other user
        // gets geekInterviewListUrl.
        return UserManager.isBoss() ? ApiUrls.bossInterviewListUrl : ApiUrls.geekInterviewListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
