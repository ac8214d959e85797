/*
 * Holds the banner list returned by the activity banner call in its result field.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.base.HttpResponse;

/**
 * 获取活动Banner
 */
public class GetAdvBannerListResponse extends HttpResponse {

    public List<ServerBannerBean> result;

}
