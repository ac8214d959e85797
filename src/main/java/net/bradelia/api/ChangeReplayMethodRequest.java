/*
 * Posts a new auto-reply type, given as an int code in replyType, to the change-type URL and gets
 * back a ResultStringResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 更换自动回复类型
 */
public class ChangeReplayMethodRequest extends BaseApiReqeust<ResultStringResponse> {

    /**
     * Defaults to 0 if never set, which is the first code in the list beside it, so set it
     * explicitly.
     */
    public @Expose
    int replyType;//0取消，1自动回复，2离线自动回复，3定制回复

    public ChangeReplayMethodRequest(ResponseCallback<ResultStringResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.improperBossChangeTypeUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
