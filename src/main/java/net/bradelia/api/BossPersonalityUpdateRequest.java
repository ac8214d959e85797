/*
 * Describes a POST to the boss label save-or-update URL that carries two text fields, character
 * and hobby, and types the reply as SuccessResponse for the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class BossPersonalityUpdateRequest extends BaseApiReqeust<SuccessResponse> {
    @Expose
    public String character;//string，个人性格内容
    @Expose
    public String hobby;//string 兴趣爱好

    /**
     * The callback goes straight to the BaseApiReqeust constructor; this class keeps no reference
     * of its own.
     */
    public BossPersonalityUpdateRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossSaveOrUpdateLabelUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
