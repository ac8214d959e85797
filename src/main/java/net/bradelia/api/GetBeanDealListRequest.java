/*
 * Pages through bean bag transaction records with a GET, sending an income/expense flag, a page
 * and a page size. The endpoint depends on whether the current user is a boss.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetBeanDealListRequest extends BaseApiReqeust<GetBeanDealListResponse> {

    /**
     * Integer code passed straight to the server; this class gives it no meaning and it stays 0 if
     * unset.
     */
    @Expose
    public int incomeExpend;
    @Expose
    public int page;
    @Expose
    public int pageSize;

    public GetBeanDealListRequest(ResponseCallback<GetBeanDealListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        // Evaluated on each call, so the role at send time picks the URL: a boss gets
        // bossBeanBagDetailUrl and anyone else geekBeanBagDetailUrl.
        return UserManager.isBoss() ? ApiUrls.bossBeanBagDetailUrl : ApiUrls.geekBeanBagDetailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
