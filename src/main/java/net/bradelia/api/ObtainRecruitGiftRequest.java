/*
 * Claims the card gift by POST to the VIP receive-gift URL; it declares no parameters, and the
 * outcome comes back as an ObtainRecruitGiftResponse through the constructor's callback.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 领取直投卡
 */
public class ObtainRecruitGiftRequest extends BaseApiReqeust<ObtainRecruitGiftResponse> {


    public ObtainRecruitGiftRequest(ResponseCallback<ObtainRecruitGiftResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.vipReceiveGiftUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
