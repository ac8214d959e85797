/*
 * Picks environment-dependent values once, at class load, by comparing HostConfig.currentAddr with
 * ONLINE. The online address gives the online WeChat appId and 0 for both type fields; any other
 * address gives the offline appId and 2.
 */
package com.mitera.bradelia.config;

public class EnvConfig {
    /**
     * 微信开放平台分配的 appId
     */
    public static final String weixinAppId = HostConfig.currentAddr ==
            HostConfig.Addr.ONLINE ? AppConfig.weixinAppIdOnline : AppConfig.weixinAppIdOffline;

    /**
     * 环境值：线上 0，其他 2
     */
    public static final int pushEnvType = HostConfig.currentAddr ==
            HostConfig.Addr.ONLINE ? 0 : 2;

    /**
     * 环境值：线上 0，其他 2
     */
    public static final int logEnvType = HostConfig.currentAddr ==
            HostConfig.Addr.ONLINE ? 0 : 2;
}
