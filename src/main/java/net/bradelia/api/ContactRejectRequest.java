/*
 * Posts a mark on a contact to the add-mark URL. markType picks the kind of mark, markReason can
 * add a reason code, and the ids identify the expectation, the job and any existing mark. The
 * reply is a ContactRejectResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 合适不合适
 */
public class ContactRejectRequest extends BaseApiReqeust<ContactRejectResponse> {

    public @Expose
    long expectId;//工作期望Id
    /**
     * A long, while markReason and pageType are ints, so each is set with its own type.
     */
    public @Expose
    long markType;//合适不合适，1合适，2不合适,3置顶
    public @Expose
    String lid;//String 置顶标识标签
    /**
     * The default 0 is the value the note below gives for leaving the reason out.
     */
    public @Expose
    int markReason;
    //int 是否不匹配原因，默认传0。1代表我大概率不会考虑应聘此工作, 2水平差距较大, 3职位描述不相符, 4意向薪资不匹配, 5城市不匹配, 6空岗
    public @Expose
    long jobId;//工作ID 默认传0
    public @Expose
    long markId;//取消置顶时必填
    public @Expose
    int pageType;//int 必填 1：标记为不合适，2：取消不合适，3:新聊天置顶标签页

    public ContactRejectRequest(ResponseCallback<ContactRejectResponse> mCallback) {
        super(mCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.addMarkUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
