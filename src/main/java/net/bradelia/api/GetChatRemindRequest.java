/*
 * Asks by GET for a chat reminder tied to a boss, an expectation and a job, with the reply typed
 * as GetChatRemindResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * Only the implicit no-argument constructor exists, so this request is built without a callback.
 */
public class GetChatRemindRequest extends BaseApiReqeust<GetChatRemindResponse> {
    @Expose
    public long bossId;
    @Expose
    public long expectId;
    @Expose
    public boolean isTopJob;
    @Expose
    public long jobId;
    @Expose
    public String lid;

    @Override
    public String getUrl() {
        return ApiUrls.geekChatRemindUrl;
    }


    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
