/*
 * Fetches boss talk detail for a boss and job pair with a GET, parsing straight into
 * ServerBossTalkDetailBean rather than into a response wrapper class.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.api.bean.ServerBossTalkDetailBean;
import net.bradelia.base.BaseApiReqeust;

public class GetBossTalkRequest extends BaseApiReqeust<ServerBossTalkDetailBean> {
    @Expose
    public long bossId;
    @Expose
    public long jobId;

    /**
     * Leaves the callback unset; the other constructor passes one to the base class.
     */
    public GetBossTalkRequest() {
    }

    public GetBossTalkRequest(ResponseCallback<ServerBossTalkDetailBean> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.zhishuoGeekJobDetailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
