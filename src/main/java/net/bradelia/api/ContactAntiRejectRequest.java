/*
 * Posts an unmark request built from expectation, job and mark ids, a markType, a pageType and
 * lid, and returns a ContactAntiRejectResponse. It shares most field names with
 * ContactRejectRequest but targets the unmark URL instead of the add-mark URL.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 取消不合适
 */
public class ContactAntiRejectRequest extends BaseApiReqeust<ContactAntiRejectResponse> {

    public @Expose
    long expectId;//工作期望Id
    public @Expose
    String lid;//String 置顶标识标签
    public @Expose
    int markType; //int 默认传0
    public @Expose
    long jobId;//工作ID 默认传0
    public @Expose
    long markId;//取消置顶时必填
    /**
     * An int whose default 0 matches none of the listed page types, so it has to be set
     * explicitly.
     */
    public @Expose
    int pageType;//int 1：标记为不合适，2：取消不合适，3:新聊天置顶标签页

    public ContactAntiRejectRequest(ResponseCallback<ContactAntiRejectResponse> mCallback) {
        super(mCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.unmarkUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
