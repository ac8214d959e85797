/*
 * POSTs to geekUpdateWorkExpUrl with no fields of its own. The reply is a WorkExpSaveResponse
 * holding the saved entry's workId and a work-year dialog that stays null when omitted.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class WorkExpSaveRequest extends BaseApiReqeust<WorkExpSaveResponse> {

    public WorkExpSaveRequest(ResponseCallback<WorkExpSaveResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekUpdateWorkExpUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

}
