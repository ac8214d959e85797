/*
 * Posts a scanned QR code's id to the scan-edit URL together with an edit type and a job id, all
 * as strings, and receives a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 扫描二维码
 */
public class QrCodeScanRequest extends BaseApiReqeust<SuccessResponse> {
    /**
     * 二维码里带的id
     */
    @Expose
    public String qrId;
    /**
     * 操作类型  jobDescd：职位描述
     */
    @Expose
    public String editType;
    /**
     * 职位id
     */
    @Expose
    public String action_id;


    public QrCodeScanRequest(ResponseCallback<SuccessResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.scanEditUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
