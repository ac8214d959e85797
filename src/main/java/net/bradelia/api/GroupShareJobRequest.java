/*
 * A POST request to the send job share URL, answered with SuccessResponse. It carries the target
 * groupId and the jobId.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GroupShareJobRequest extends BaseApiReqeust<SuccessResponse> {

    @Expose
    public long groupId;

    /**
     * jobId is a long here, while the share message requests above carry their ids as Strings.
     */
    @Expose
    public long jobId;

    public GroupShareJobRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sendJobShareUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
