/*
 * Parameterless GET to the study-abroad certification guide URL, typed to
 * GeekStudyOverseasAuthenticationResponse; with no declared constructor, it is built without a
 * callback.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekStudyOverseasAuthenticationRequest extends BaseApiReqeust<GeekStudyOverseasAuthenticationResponse> {
    @Override
    public String getUrl() {
        return ApiUrls.studyAbroadCertGuideUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
