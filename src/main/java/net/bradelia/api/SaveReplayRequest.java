/*
 * Posts the reply settings for improper content: whether a uniform reply is on, the content type
 * it covers and the reply text, with a ResultStringResponse back.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 提交回复统一的内容
 */
public class SaveReplayRequest extends BaseApiReqeust<ResultStringResponse> {

    /**
     * uniformReply is an int flag and stays 0 when not assigned.
     */
    @Expose
    public int uniformReply;// 是否有回复
    @Expose
    public long reasonType;// 不当内容的类型
    @Expose
    public String content;// 回复的内容

    public SaveReplayRequest(ResponseCallback<ResultStringResponse> responseCallback) {
        super(responseCallback);
    }


    @Override
    public String getUrl() {
        return ApiUrls.improperBossSaveReplyUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
