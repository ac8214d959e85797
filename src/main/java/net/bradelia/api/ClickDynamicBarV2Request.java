/*
 * Reports a click on a dynamic bar by posting its barId to the click URL, with a
 * ClickDynamicBarV2Response as the typed result.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 动态点击统计
 */
public class ClickDynamicBarV2Request extends BaseApiReqeust<ClickDynamicBarV2Response> {

    /**
     * A primitive long, so it is 0 when never set.
     */
    public @Expose
    long barId; // 动态标题块的barId

    /**
     * The callback parameter, named mCallback here, goes to the superclass unchanged.
     */
    public ClickDynamicBarV2Request(ResponseCallback<ClickDynamicBarV2Response> mCallback) {
        super(mCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.clickDynamicBarUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
