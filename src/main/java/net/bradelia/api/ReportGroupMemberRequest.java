/*
 * Posts a complaint about one group member: the member and group ids, the complaint text,
 * comma-joined picture URLs and a scene code, answered with a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 举报群成员
 */
public class ReportGroupMemberRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * 用户id
     */
    @Expose
    public long userId;
    /**
     * 群id
     */
    @Expose
    public long groupId;
    /**
     * 投诉内容
     */
    @Expose
    public String content;
    /**
     * 有图片url，逗号分隔
     */
    @Expose
    public String picUrls;
    /**
     * 举报场景：1 群信息页，2 群聊天页
     */
    @Expose
    public long scope;

    /**
     * scope is a long that must hold scene code 1 or 2 and is 0 until set; picUrls is joined by
     * the caller, e.g. two URLs a and b as "a,b".
     */
    public ReportGroupMemberRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.reportMemberUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
