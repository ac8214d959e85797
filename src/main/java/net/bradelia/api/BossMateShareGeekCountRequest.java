/*
 * GET to ApiUrls.mateShareGeekCountUrl with no fields of its own. The reply,
 * GetMateShareGeekResponse, carries two counts of geeks shared by mates: newCount and totalCount.
 */
package net.bradelia.api;

import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 同事分享的牛人数量
 */
public class BossMateShareGeekCountRequest extends BaseApiReqeust<GetMateShareGeekResponse> {

    public BossMateShareGeekCountRequest() {
    }

    public BossMateShareGeekCountRequest(ResponseCallback<GetMateShareGeekResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.mateShareGeekCountUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
