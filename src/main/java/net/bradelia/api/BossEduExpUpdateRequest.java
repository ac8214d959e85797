/*
 * POSTs to ApiUrls.bossAddOrUpdateEduExpUrl with no fields of its own and expects a
 * BossEduExpUpdateResponse.
 */
package net.bradelia.api;

import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板添加或修改教育经历，参数经 extra_map 传入
 */
public class BossEduExpUpdateRequest extends BaseApiReqeust<BossEduExpUpdateResponse> {

    /**
     * Takes no callback; the other constructor passes its ResponseCallback to BaseApiReqeust.
     */
    public BossEduExpUpdateRequest() {
    }

    public BossEduExpUpdateRequest(ResponseCallback<BossEduExpUpdateResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossAddOrUpdateEduExpUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
