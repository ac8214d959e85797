/*
 * Holds the job detail batch results, each read from the dotted key in its @SerializedName; any
 * missing key leaves its field null.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;

import net.bradelia.base.HttpResponse;

public class GetJobDetailBatchResponse   extends HttpResponse {

    @SerializedName("geek.getJobDetail")
    public GetJobDetailResponse jobDetailResponse;

    @SerializedName("geek.getChatRemind")
    public GetChatRemindResponse chatRemindResponse;
}
