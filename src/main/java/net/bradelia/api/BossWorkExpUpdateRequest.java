/*
 * Targets the boss work experience save-or-update URL with POST but declares no fields of its own,
 * and types the reply as BossWorkExpUpdateResponse for the callback passed in.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class BossWorkExpUpdateRequest extends BaseApiReqeust<BossWorkExpUpdateResponse> {

    public BossWorkExpUpdateRequest(ResponseCallback<BossWorkExpUpdateResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossSaveOrUpdateWorkExpUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
