/*
 * POSTs a comment tied to a jobId and securityId to ApiUrls.bossAddGeekInfoRightCommentUrl,
 * answered by a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 牛人详情右屏评论
 */
public class GeekCallCommentRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * Nothing here checks the comment for null or length; the class only gathers the three values.
     */
    @Expose public String comment;
    @Expose public long jobId;
    @Expose public String securityId;

    public GeekCallCommentRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossAddGeekInfoRightCommentUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
