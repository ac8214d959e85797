/*
 * Holds the result of a batched call, where Gson fills each field from the JSON key in its
 * @SerializedName; these dotted keys are read literally, not as nested paths.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.base.HttpResponse;

public class GetF2BrandBatchResponse extends HttpResponse {

    /**
     * 企业列表
     **/
    @SerializedName("geek.getBrandList")
    public GetBrandListResponse brandListResponse;


    /**
     * banner
     **/
    @SerializedName("adActivity.get")
    public List<ServerBannerBean> bannerResponse;
}
