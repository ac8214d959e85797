/*
 * Holds the batch results, each bound through @SerializedName to the method name it answered, such
 * as geek.getRecJobList to jobListResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.base.HttpResponse;

public class GeekF1GetListBatchResponse extends HttpResponse {
    /**
     * Unlike the other slots this one is a bare banner list, not a response object.
     */
    @SerializedName("adActivity.get") public List<ServerBannerBean> bannerResponse;
    @SerializedName("geek.getResumeQuality") public CheckResumeCompleteResponse resumeCompleteResponse;
    @SerializedName("geek.getRecJobList") public GeekF1GetJobListResponse jobListResponse;
    @SerializedName("zhishuo.geekF1Card") public GeekGetF1BossTalkResponse bossTalkResponse;
}
