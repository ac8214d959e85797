/*
 * POSTs a new default head image to editDefaultHeadImgUrl, identified by the key in headImg, and
 * hands the UpdateDefaultHeadImageResponse to the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class UpdateDefaultHeadImageRequest extends BaseApiReqeust<UpdateDefaultHeadImageResponse> {
    /**
     * Set this before sending; the request declares no other field.
     */
    @Expose
    public String headImg; //不合规待优化点提交的图片KEY

    public UpdateDefaultHeadImageRequest(ResponseCallback<UpdateDefaultHeadImageResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.editDefaultHeadImgUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
