/*
 * Defines a parameterless GET request to ApiUrls.bossInterviewAppointmentsUrl, typed so that its
 * callback receives a GetInterviewAppointmentsResponse.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetInterviewAppointmentsRequest extends BaseApiReqeust<GetInterviewAppointmentsResponse> {

    public GetInterviewAppointmentsRequest(ResponseCallback<GetInterviewAppointmentsResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossInterviewAppointmentsUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
