/*
 * Bundles two sub-requests, a recruit-gift lookup and a coupon popup list lookup, into one GET to
 * the shared batch URL; each is held as an exposed field and the combined reply is a
 * PublicBossDialogDataBatchResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseBatchApiRequest;

public class PublicBossDialogDataBatchRequest extends BaseBatchApiRequest<PublicBossDialogDataBatchResponse> {

    /**
     * The matching results come back in the response's recruitGiftResponse and
     * couponPopupListResponse fields.
     */
    @Expose
    public GetRecruitGiftRequest recruitGiftRequest;
    @Expose
    public GetCouponPopupListRequest couponPopupListRequest;


    public PublicBossDialogDataBatchRequest(ResponseCallback<PublicBossDialogDataBatchResponse> responseCallback) {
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
