/*
 * Requests the card for one geek and expectation pair by POST, and returns a
 * ChatSettingGeekCardResponse whose geekCard field holds the card.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取牛人卡片
 */
public class ChatSettingGeekCardRequest extends BaseApiReqeust<ChatSettingGeekCardResponse> {

    /**
     * Both ids are primitive longs, so any id left unset defaults to 0.
     */
    public @Expose
    long expectId;//期望id
    public @Expose
    long geekId;//牛人id

    public ChatSettingGeekCardRequest(ResponseCallback<ChatSettingGeekCardResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossGeekCardUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
