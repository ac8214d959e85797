/*
 * Carries the numeric id of a job to delete and the entry point it was deleted from, posted to the
 * job-delete URL with a SuccessResponse callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 删除职位
 */
public class JobDeleteRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * 职位id
     */
    @Expose
    public long jobId;
    /**
     * 0: 代表从b端职位列表删除，1：代表从b端职位详情删除
     */
    @Expose
    public int actionEntry;


    /**
     * actionEntry keeps the int default of 0 unless assigned, so a request built without setting
     * it reports the list-page entry value.
     */
    public JobDeleteRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.jobDeleteUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
