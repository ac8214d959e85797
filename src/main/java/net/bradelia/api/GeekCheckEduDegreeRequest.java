/*
 * GETs the degree-check dialog from ApiUrls.checkEduDegreeUrl as a GeekCheckEduDegreeResponse;
 * with no constructor declared, only the implicit no-argument one exists, so no callback is
 * supplied here.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 学历认证--底部弹框获取learing
 */
public class GeekCheckEduDegreeRequest extends BaseApiReqeust<GeekCheckEduDegreeResponse> {
    @Override
    public String getUrl() {
        return ApiUrls.checkEduDegreeUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
