/*
 * Sends one analytics report to ApiUrls.appLogUrl and expects a SuccessResponse back. The callback
 * constructor feeds the base class's response handling, the IReport constructor fills the two
 * exposed fields, and getUrl and getMethod tell the base class where and how to send them.
 */
package message.handler.analysis.request;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.lordera.util.GsonHolder;

import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiReqeust;

public class ReportMqttInfoRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * getMethod returns this field, so assigning it before sending changes the HTTP method from
     * the default GET.
     */
    public RequestMethod mRequestMethod = RequestMethod.GET;

    @Expose
    public String bid;

    @Expose
    public String data;

    public ReportMqttInfoRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    /**
     * bid comes from the report. data holds the whole report object as JSON, from GsonHolder's Gson.
     */
    public ReportMqttInfoRequest(IReport report) {
        this.bid = report.getBid();
        this.data = GsonHolder.getGson().toJson(report);
    }


    @Override
    public String getUrl() {
        return ApiUrls.appLogUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return mRequestMethod;
    }
}
