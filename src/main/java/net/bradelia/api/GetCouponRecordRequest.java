/*
 * Lists coupon records with a parameterless GET that reuses GetCouponResponse, picking the boss or
 * geek record URL from the current role.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 优惠券列表
 */
public class GetCouponRecordRequest extends BaseApiReqeust<GetCouponResponse> {
    public GetCouponRecordRequest(ResponseCallback<GetCouponResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        // Checked on each getUrl call, not fixed at construction.
        return UserManager.isBoss() ? ApiUrls.bossCouponRecordUrl : ApiUrls.geekCouponRecordUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
