/*
 * A POST request to the job share URL, typed to GetSharedBeanResponse. It carries an int share
 * type and a long job id, both set on the public fields after construction.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetSharedBeanRequest extends BaseApiReqeust<GetSharedBeanResponse> {

    /**
     * As primitives, shareType and jobId cannot be null; if unassigned they hold 0.
     */
    @Expose
    public int shareType;

    @Expose
    public long jobId;

    public GetSharedBeanRequest(ResponseCallback<GetSharedBeanResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.jobShareUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
