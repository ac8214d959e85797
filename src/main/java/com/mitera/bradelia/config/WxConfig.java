package com.mitera.bradelia.config;

/**
 * The WeChat app id the app registers with (the online one of AppConfig).
 */
public class WxConfig {
    public static final String weixinAppId = AppConfig.weixinAppIdOnline;
}
