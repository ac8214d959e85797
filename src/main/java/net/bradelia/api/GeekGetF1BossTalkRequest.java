/*
 * GETs the home-screen talk card for an expectId from ApiUrls.zhishuoGeekF1CardUrl; declaring no
 * constructor, it is built only without a callback, as in GeekF1GetListBatchRequest.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取首页知说
 */
public class GeekGetF1BossTalkRequest extends BaseApiReqeust<GeekGetF1BossTalkResponse> {
    @Expose public long expectId;

    @Override
    public String getUrl() {
        return ApiUrls.zhishuoGeekF1CardUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
