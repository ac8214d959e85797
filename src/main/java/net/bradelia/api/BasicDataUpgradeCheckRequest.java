/*
 * GET request to ApiUrls.upgradeCheckUrl carrying status; BasicDataUpgradeCheckResponse returns
 * the upgrade offer and the version numbers of the basic data sets.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 检查升级和基础数据版本
 */
public class BasicDataUpgradeCheckRequest extends BaseApiReqeust<BasicDataUpgradeCheckResponse> {
    @Expose
    public int status;

    /**
     * Takes no callback; the other constructor passes one to BaseApiReqeust.
     */
    public BasicDataUpgradeCheckRequest() {
    }

    public BasicDataUpgradeCheckRequest(ResponseCallback<BasicDataUpgradeCheckResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.upgradeCheckUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
