/*
 * Posts a switch of the job that a chat is tied to. It carries the friend, the old and new job
 * ids, the old and new expect ids, and lid. The ids are Strings here, so callers must format
 * numeric ids as text. The reply is a SuccessBooleanResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 切换沟通职位
 */
public class ChangeChatJobRequest extends BaseApiReqeust<SuccessBooleanResponse> {

    @Expose
    public String expectId;// 期望ID
    @Expose
    public String friendId;// 好友ID
    @Expose
    public String lid;// string 服务日志字段
    @Expose
    public String newJobId;// 新工作ID
    @Expose
    public String oldExpectId;// 上一个期望ID
    @Expose
    public String oldJobId;// 旧工作ID

    public ChangeChatJobRequest(ResponseCallback<SuccessBooleanResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.friendChangeJobIdUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
