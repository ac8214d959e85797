/*
 * Stand-in for Alipay's SDK com.alipay.sdk.app.EnvUtils (not served by any registry): which
 * Alipay environment payments go to.
 */
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum value) {
        env = value;
    }
}
