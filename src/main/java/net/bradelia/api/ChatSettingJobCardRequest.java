/*
 * Posts a boss id and a job id to the geek job card URL to fetch a job card, returned as a
 * ChatSettingJobCardResponse with card and competition data.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 获取职位卡片
 */
public class ChatSettingJobCardRequest extends BaseApiReqeust<ChatSettingJobCardResponse> {
    /**
     * Both ids are primitive longs, so each defaults to 0 when not set.
     */
    @Expose
    public long bossId;// Boss ID
    @Expose
    public long jobId;// 职位ID

    public ChatSettingJobCardRequest(ResponseCallback<ChatSettingJobCardResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekJobCardUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
