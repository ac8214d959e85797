/*
 * Reports a click on the improper-boss switch page as a GET to improperBossSwitchUrl. It carries
 * one int, open, and returns a ResultStringResponse through the caller's callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * BOSS不合规-换人页面的点击事件
 */
public class UnfitSwitchRequest extends BaseApiReqeust<ResultStringResponse> {
    @Expose
    public int open;

    public UnfitSwitchRequest(ResponseCallback<ResultStringResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.improperBossSwitchUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
