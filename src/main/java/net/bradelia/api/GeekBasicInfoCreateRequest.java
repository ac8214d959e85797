/*
 * POSTs the first résumé basics (name, gender, fresh-graduate flag, work date and birthday) to
 * ApiUrls.geekAddBaseInfoUrl, expecting a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 创建简历--新增 名字和性别
 */
public class GeekBasicInfoCreateRequest extends BaseApiReqeust<SuccessResponse> {
    @Expose public String name;
    /**
     * The int and long fields default to 0 when unset, and nothing here tells an unset value from
     * a real 0.
     */
    @Expose public int gender;
    @Expose public int freshGraduate;
    @Expose public long workDate8;
    @Expose public String birthday;

    public GeekBasicInfoCreateRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekAddBaseInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
