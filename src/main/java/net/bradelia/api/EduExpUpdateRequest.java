/*
 * Describes the POST call that edits an education entry, with EduExpUpdateResponse as the type its
 * callback is typed with.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 编辑教育经历
 */
public class EduExpUpdateRequest extends BaseApiReqeust<EduExpUpdateResponse> {

    /**
     * Declares no body fields; the callback is passed unchanged to the base class.
     */
    public EduExpUpdateRequest(ResponseCallback<EduExpUpdateResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekUpdateEduExpUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
