/*
 * Splits a batch reply by key. @SerializedName maps the boss.recommendExpectV2 entry to the geek
 * list response and the adActivity.get entry to the banner list.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;

import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.base.HttpResponse;

import java.util.List;

public class BossF1GetListBatchResponse extends HttpResponse {

    @SerializedName("boss.recommendExpectV2")
    public BossF1GetGeekListResponse geekListResponse;

    @SerializedName("adActivity.get")
    public List<ServerBannerBean> bannerResponse;
}
