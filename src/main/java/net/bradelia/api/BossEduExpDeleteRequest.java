/*
 * POSTs experienceId to ApiUrls.bossDeleteEduExpUrl and expects a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板删除教育经历
 */
public class BossEduExpDeleteRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * The id of the single experience to delete.
     */
    @Expose
    public long experienceId;

    /**
     * Takes no callback; the other constructor passes one to BaseApiReqeust.
     */
    public BossEduExpDeleteRequest() {
    }

    public BossEduExpDeleteRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossDeleteEduExpUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
