/*
 * Bundles three sub-requests, the work-year reminder, the study-abroad certificate guide and the
 * education degree check, into one GET to the shared batch URL, with the combined reply read as a
 * PublicGeekDialogDataBatchResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseBatchApiRequest;

public class PublicGeekDialogDataBatchRequest extends BaseBatchApiRequest<PublicGeekDialogDataBatchResponse> {

    /**
     * Each field pairs with one response field in the same order: work years, overseas
     * authentication, education degree.
     */
    @Expose
    public GetGeekModifyWorkYearRequest modifyWorkYearRequest;
    @Expose
    public GeekStudyOverseasAuthenticationRequest overseasAuthenticationRequest;
    @Expose
    public GeekCheckEduDegreeRequest eduDegreeRequest;


    public PublicGeekDialogDataBatchRequest(ResponseCallback<PublicGeekDialogDataBatchResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.batchRunUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
