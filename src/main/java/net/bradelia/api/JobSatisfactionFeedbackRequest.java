/*
 * Sends feedback on a recommended candidate by POST: jobId picks the job, status holds the action
 * code, labels carries tag ids and notes the free text, and a SuccessResponse comes back.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * Boss对推荐候选人的意向反馈
 */
public class JobSatisfactionFeedbackRequest extends BaseApiReqeust<SuccessResponse> {

    /**
     * 职位id
     */
    @Expose
    public long jobId;
    /**
     * 不喜欢或等待处理等标签Id数组，格式：id1,id2,id3
     */
    @Expose
    public String labels;
    /**
     * 反馈内容
     */
    @Expose
    public String notes;
    /**
     * 操作标识：1喜欢，2不喜欢，3等待处理，4变未读
     */
    @Expose
    public int status;


    /**
     * labels must be joined by the caller before sending, e.g. ids 3, 7 and 9 become "3,7,9"; the
     * class does no joining itself.
     */
    public JobSatisfactionFeedbackRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }


    @Override
    public String getUrl() {
        return ApiUrls.bossRecExpectFeedbackUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
