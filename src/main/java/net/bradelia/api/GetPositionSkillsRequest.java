/*
 * Defines a GET request to ApiUrls.positionSkillUrl for a single position string, typed so that
 * its callback receives a GetPositionSkillsResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetPositionSkillsRequest extends BaseApiReqeust<GetPositionSkillsResponse> {
    @Expose
    public String position; // 职位名称

    public GetPositionSkillsRequest(ResponseCallback<GetPositionSkillsResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.positionSkillUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
