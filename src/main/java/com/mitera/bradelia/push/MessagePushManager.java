/*
 * Picks a push channel from the device's brand and manufacturer and registers or unregisters the
 * matching push client. Channel 1 and the fallback use MiPushService, while channel 3 uses
 * HWPushReceiver. All members are static, and the one MiPushService instance is created once per
 * process and shared.
 */
package com.mitera.bradelia.push;

import android.os.Build;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.service.otherPush.huaweipush.HWPushReceiver;
import com.mitera.bradelia.service.otherPush.mipush.MiPushService;
import com.mitera.bradelia.utils.IntentUtils;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;
import com.lordera.utils.DeviceUtils;

public class MessagePushManager {

    private static MiPushService miPushService = new MiPushService();

    public static boolean isXiaomiDevice() {
        return getPushChannel() == 1;
    }

    /**
     * 消息推送注册
     */
    public static void register() {
        // On channel 2, MiPushService is registered only when forced through IntentUtils or when
        // DeviceUtils reports push as unsupported; otherwise no client is registered here.
        int type = getPushChannel();
        if (type == 1) {
            miPushService.registerMiPush();
        } else if (type == 3) {
            HWPushReceiver.register();
        } else {
            if (IntentUtils.isForceMiPush() || !DeviceUtils.isPushSupported(App.getAppContext())) {
                miPushService.registerMiPush();
            }
        }

    }

    /**
     * 取消消息推送注册
     */
    public static void unregister() {
        int type = getPushChannel();
        if (type == 1) {
            miPushService.unregisterMiPush();
        } else if (type == 3) {
            HWPushReceiver.unregister();
        } else {
            // Channel 2 always unregisters MiPushService, whether or not register enabled it.
            miPushService.unregisterMiPush();
        }
    }

    /**
     * 小米推送：清除通知栏内容
     */
    public static void clearAllNotify() {
        // Failures while clearing notifications are logged rather than thrown to the caller.
        try {
            miPushService.clearAllNotify();
        } catch (Exception e) {
            L.e("MessagePushManager", "Xiaomi clearAllNotify error", e);
        }
    }

    /**
     * 获取推送通道：1 小米，3 华为，2 其他
     */
    public static int getPushChannel() {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;

        // Both values are upper-cased before comparison so case differences still match. The first
        // literal is tested first, so a device matching it returns 1 even if it also passes the
        // second test; for 3, either a brand match or a manufacturer match alone is enough.
        if (!LText.empty(brand)) {
            brand = brand.toUpperCase();
        }
        if (!LText.empty(manufacturer)) {
            manufacturer = manufacturer.toUpperCase();
        }

        if (LText.equal(brand, "XIAOMI") || LText.equal(manufacturer, "XIAOMI")) {
            return 1;
        } else if (LText.equal(brand, "HONOR") || LText.equal(manufacturer, "HUAWEI")) {
            return 3;
        } else {
            return 2;
        }
    }
}
