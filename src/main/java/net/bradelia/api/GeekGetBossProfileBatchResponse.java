/*
 * Batch reply for a boss profile, each field bound by @SerializedName to its method's result.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;

import net.bradelia.api.bean.ServerBossTalkDetailBean;
import net.bradelia.base.HttpResponse;

public class GeekGetBossProfileBatchResponse extends HttpResponse {
    /**
     * The talk entry arrives as a bare detail bean, not a response type.
     */
    @SerializedName("zhishuo.geekJobDetail") public ServerBossTalkDetailBean bossTalkDetailBean;
    @SerializedName("geek.getBossProfile") public GeekGetBossProfileResponse profileResponse;
    @SerializedName("geek.getBossProfileJobList") public GeekGetBossProfileJobListResponse jobListResponse;
}
