/*
 * Same GET to the ad activity URL as GetAdvBannerListRequest, but typed to a bare list of banner
 * beans and sending no data type; GetF2BrandBatchRequest embeds it as a field.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.config.RequestMethod;

import java.util.List;

import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.base.BaseApiReqeust;

/**
 * 获取活动Banner
 */
public class GetAdvBannerRequest extends BaseApiReqeust<List<ServerBannerBean>> {
    @Override
    public String getUrl() {
        return ApiUrls.adActivityUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
