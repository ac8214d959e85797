/*
 * POSTs one notification-setting change to updateNotifySettingUrl, naming the notification kind
 * and the setting to change, and reports a SuccessResponse through the callback.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 描述：更新通知设置
 */
public class UpdateNotifySettingsRequest extends BaseApiReqeust<SuccessResponse> {

    @Expose
    public int notifyType; //通知类型. (1：牛人申请 2：有意向 3:面试回复 4:系统消息 5:悄悄话)

    /**
     * Used together with notifyType to pick one setting. For example, notifyType 3 with
     * settingType 2 targets the sound setting for interview replies.
     */
    @Expose
    public int settingType; //设置类型 (1: 提示   2：声音   3：震动)

    public UpdateNotifySettingsRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.updateNotifySettingUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
