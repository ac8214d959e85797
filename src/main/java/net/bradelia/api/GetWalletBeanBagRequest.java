/*
 * A GET request for the bean bag, typed to GetWalletBeanBagResponse. It has no callback
 * constructor.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetWalletBeanBagRequest extends BaseApiReqeust<GetWalletBeanBagResponse> {

    @Override
    public String getUrl() {
        // The role check runs on each getUrl call, not at construction, so the URL follows the
        // current UserManager.isBoss() value.
        if (UserManager.isBoss()) {
            return ApiUrls.bossBeanBagUrl;
        } else {
            return ApiUrls.geekBeanBagUrl;
        }
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
