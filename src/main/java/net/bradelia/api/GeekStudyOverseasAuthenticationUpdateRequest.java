/*
 * Sends a parameterless GET to the study-abroad certification guide update URL and reports the
 * outcome as a SuccessResponse to the supplied callback.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekStudyOverseasAuthenticationUpdateRequest extends BaseApiReqeust<SuccessResponse> {
    public GeekStudyOverseasAuthenticationUpdateRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    /**
     * The class declares no fields, so only the URL identifies what this call targets.
     */
    @Override
    public String getUrl() {
        return ApiUrls.updateStudyAbroadCertGuideUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
