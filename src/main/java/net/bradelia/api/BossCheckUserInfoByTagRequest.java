/*
 * GET request to ApiUrls.checkEditUrl with infoType; its reply wraps a ServerCheckUserInfoBean,
 * whose canEdit is true only for editStatus 1.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 检查用户信息能否修改
 */
public class BossCheckUserInfoByTagRequest extends BaseApiReqeust<BossCheckUserInfoByTagResponse> {
    @Expose
    public int infoType;

    /**
     * Takes no callback; the other constructor passes its ResponseCallback to BaseApiReqeust.
     */
    public BossCheckUserInfoByTagRequest() {
    }

    public BossCheckUserInfoByTagRequest(ResponseCallback<BossCheckUserInfoByTagResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.checkEditUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
