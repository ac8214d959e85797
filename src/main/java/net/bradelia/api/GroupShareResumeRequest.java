/*
 * A POST request to the send resume share URL, answered with SuccessResponse. It carries groupId,
 * geekId and expectId, all longs.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GroupShareResumeRequest extends BaseApiReqeust<SuccessResponse> {

    @Expose
    public long groupId;

    @Expose
    public long geekId;

    /**
     * Each of the three ids defaults to 0 when not assigned.
     */
    @Expose
    public long expectId;

    public GroupShareResumeRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sendResumeShareUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
