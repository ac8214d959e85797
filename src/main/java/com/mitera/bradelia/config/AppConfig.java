/*
 * Reads package, key and push-type settings from Android string resources once, when the class
 * loads, through App.getAppContext. The app context must therefore exist before AppConfig is first
 * used. Integer values are stored as string resources and parsed.
 */
package com.mitera.bradelia.config;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;

public class AppConfig {

    /**
     * 包名
     */
    public static final String packageName = getStringResource(R.string.package_name);
    /**
     * Prefix of the app's own preference keys and actions.
     */
    public static final String KEY_PREFIX = packageName + ".";
    /**
     * FileProvider 的 authorities
     */
    public static final String fileProviderAuthorities = getStringResource(R.string.file_provider_authorities);
    /**
     * 应用 appId
     */
    public static final int appId = getIntResource(R.string.package_appid);
    /**
     * 小米 推送类型
     */
    public static final int miType = getIntResource(R.string.mi_type);
    /**
     * 小米 透传推送类型
     */
    public static final int miPassThroughType = getIntResource(R.string.mi_pass_through_type);
    /**
     * 华为 推送类型
     */
    public static final int hwType = getIntResource(R.string.hw_type);

    /**
     * 微信 appId 线上
     */
    public static final String weixinAppIdOnline = getStringResource(R.string.weixin_appid_online);

    /**
     * 微信 appId 测试
     */
    public static final String weixinAppIdOffline = getStringResource(R.string.weixin_appid_offline);

    /**
     * 小米 AppId
     */
    public static final String miAppId = getStringResource(R.string.mi_app_id);

    /**
     * 小米 AppKey
     */
    public static final String miAppKey = getStringResource(R.string.mi_app_key);

    /**
     * 友盟 key
     */
    public static final String umengKey = getStringResource(R.string.umeng_key);

    /**
     * Bugly key
     */
    public static final String buglyKey = getStringResource(R.string.bugly_key);
    /**
     * 腾讯云人脸识别APPID
     */
    public static final String tencentFaceAppId = getStringResource(R.string.tencent_face_appid);
    /**
     * 腾讯云人脸识别 licence
     */
    public static final String tencentFaceLicence = getStringResource(R.string.tencent_face_licence);

    /**
     * Returns the resource text as-is through the application context, so all the static fields
     * above share one context and resolve only once.
     */
    public static String getStringResource(int resId) {
        return App.getAppContext().getString(resId);
    }

    public static int getIntResource(int resId) {
        // Parses the string resource as a decimal integer, so "12" gives 12. Text that is not a
        // valid integer throws NumberFormatException during class loading.
        return Integer.valueOf(App.getAppContext().getString(resId));
    }
}
