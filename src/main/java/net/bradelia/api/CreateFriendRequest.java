/*
 * Posts a request to add a friend. It carries the target friendId with job and expectation
 * context, the page it came from, lid, a bean count and a securityId, and returns a
 * CreateFriendResponse. All fields are Strings, so the caller formats numeric ids and counts as
 * text.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class CreateFriendRequest extends BaseApiReqeust<CreateFriendResponse> {

    @Expose
    public String expectId;//期望ID
    @Expose
    public String friendId;//牛人id或boss的id
    @Expose
    public String from;//String 来自哪个页面
    @Expose
    public String jobId;//职位ID
    @Expose
    public String jobLocation;//string 工作所在地
    @Expose
    public String jobPosition;//string 工作职位
    @Expose
    public String lid;//string 附加信息
    /**
     * Text rather than a number, e.g. "10".
     */
    @Expose
    public String needBeanCount;//需要芝麻豆数量
    @Expose
    public String securityId;//string 职位securityid

    public CreateFriendRequest(ResponseCallback<CreateFriendResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.friendAddUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
