/*
 * Builds a GET request to the new verify code URL. The caller sets phone, type, regionCode, voice
 * and imgCode after construction. The class also holds string constants for the delivery mode, the
 * request purpose and prompt texts.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetVerifyCodeRequest extends BaseApiReqeust<GetVerifyCodeResponse> {

    /**
     * These are static, and Gson leaves out static fields by default, so the prompts never become
     * request parameters.
     */
    public static final String REQUEST_FOR_SEND_SMS_CODE = "短信验证码正在发送，请注意查收";
    public static final String REQUEST_FOR_SEND_VOICE_CODE = "请等待接听验证码";

    /**
     * SEND_SMS and SEND_VOICE match the "0" and "1" values that the comment on the voice field
     * documents.
     */
    public final static String SEND_SMS = "0";
    public final static String SEND_VOICE = "1";

    /**
     * The request type constants are the strings "1" to "3". Nothing in this class assigns them to
     * the type field automatically.
     */
    public final static String REQUEST_TYPE_RESET_PASSWORD = "1";
    public final static String REQUEST_TYPE_CHANGE_MOBILE = "2";
    public final static String REQUEST_TYPE_LOGIN = "3";

    /**
     * All parameters, including the numeric-looking codes, are Strings, so any unset field stays
     * null.
     */
    @Expose
    public String phone;
    @Expose
    public String type;

    /**
     * regionCode is sent next to phone. It is not derived from phone in this class.
     */
    @Expose
    public String regionCode;

    /**
     * 0:短信获取验证码，1:语音获取验证码
     */
    @Expose
    public String voice;

    /**
     * 图形验证码需要替换的imgCode
     */
    @Expose
    public String imgCode;

    public GetVerifyCodeRequest(ResponseCallback<GetVerifyCodeResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.newVerifyCodeUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
