/*
 * Holds the shared application, build config and provider in static fields that init sets, and
 * exposes them through static getters. The provider-backed methods fall back to defaults when no
 * provider was given: logging does nothing, the threshold is 1000 and the flag is false.
 */
package com.zalsara.lbase;

import com.mitera.bradelia.config.HostConfig;
import com.zalsara.lbase.application.LApplication;
import com.lordera.config.ITwlAppProvider;

public class LBase {
    private static LApplication application;
    private static AppBuildConfig appBuildConfig;

    private static ITwlAppProvider twlAppProvider;

    /**
     * 初始化 LBase
     *
     * @param application 整个确保共用的 Application
     * @param appBuildConfig  配置
     */
    public static void init(LApplication application, AppBuildConfig appBuildConfig, ITwlAppProvider
            twlAppProvider) {
        LBase.application = application;
        LBase.appBuildConfig = appBuildConfig;
        LBase.twlAppProvider = twlAppProvider;
        // Called last, after all three fields are assigned.
        HostConfig.init();
    }

    public static LApplication getApplication() {
        // Fails fast when init has not run, instead of returning null to callers such as
        // LActivity.onCreate.
        if (application == null) {
            throw new IllegalArgumentException("LBase application is null");
        }
        return application;
    }

    public static AppBuildConfig getAppBuildConfig() {
        return appBuildConfig;
    }

    /**
     * 通过 provider 输出 key value
     * @param key 键
     * @param value 值
     */
    public static void log(String key, String value) {
        if (twlAppProvider != null) {
            // Forwards the pair to the provider's removeValue; with no provider the call is
            // silently dropped.
            twlAppProvider.removeValue(key, value);
        }
    }

    /**
     * 获取请求时间阈值
     * */
    public static int getRequestTimeThreshold(){
        return twlAppProvider!=null?twlAppProvider.getTaskCount():1000;
    }

    /**获取是否使用zhipin域名*/
    public static boolean isUseHostZhipin(){
        return twlAppProvider!=null?twlAppProvider.isEnabled():false;
    }
}
