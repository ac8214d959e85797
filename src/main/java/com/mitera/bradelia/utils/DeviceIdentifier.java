/*
 * Builds a device identifier from several sources: the IMEI, a digit string taken from Build
 * fields, the Android ID, a Wi-Fi MAC and the Bluetooth address. collectDeviceInfo is the only
 * public entry. It appends each non-empty value in that fixed order, passes the result to
 * MD5.convert and upper-cases the output. The hardware lookups catch their own exceptions and
 * yield null, so a source that cannot be read simply drops out of the concatenation. The returned
 * DeviceInfoEntiry carries both the raw values that were used and the final deviceId.
 */
package com.mitera.bradelia.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mitera.bradelia.base.DeviceInfoEntiry;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.MD5;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceIdentifier {
    //获取imei
    private static String getImei(Context context) {
        String imei = null;
        // Any exception is caught and null is returned, for example a SecurityException when the
        // phone-state permission is missing, so the IMEI is just left out.
        try {
            TelephonyManager tme = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tme.getDeviceId();
        } catch (Exception e) {
            L.d("device", "==========imei error:" + e.toString());
        }
        L.d("device", "==========imei:" + imei);
        return imei;
    }

    //获取BUILD
    private static String getBuildInfo() {
        String buildInfo = "";
        // The literal "35" is followed by one digit for each of thirteen Build fields, so the
        // result is always 15 characters long. For example, a 7-character BRAND contributes 7.
        buildInfo += ("35" + getBuildFieldDigit(Build.BOARD) + getBuildFieldDigit(Build.BRAND)
                + getBuildFieldDigit(Build.CPU_ABI) + getBuildFieldDigit(Build.DEVICE)
                + getBuildFieldDigit(Build.DISPLAY) + getBuildFieldDigit(Build.HOST)
                + getBuildFieldDigit(Build.ID) + getBuildFieldDigit(Build.MANUFACTURER)
                + getBuildFieldDigit(Build.MODEL) + getBuildFieldDigit(Build.PRODUCT)
                + getBuildFieldDigit(Build.TAGS) + getBuildFieldDigit(Build.TYPE)
                + getBuildFieldDigit(Build.USER));
        L.d("device", "==========buildinfo:" + buildInfo);
        return buildInfo;
    }

    /**
     * Reduces a field to the last digit of its length: a 12-character value gives 2, and null or
     * empty gives 0.
     */
    private static int getBuildFieldDigit(String field) {
        int digit = 0;
        if (!TextUtils.isEmpty(field))
            digit = field.length() % 10;
        return digit;
    }

    // 读取结果不参与设备标识，始终返回 null
    private static String getAndroidId(Context context) {
        String androidId = null;
        try {
            Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        L.d("device", "==========androidId:" + androidId);
        return androidId;
    }

    private static String getBluetoothAddress(Context context) {
        String bluetoothAddress = null;
        try {
            // On a device without Bluetooth getDefaultAdapter returns null; the resulting
            // NullPointerException is swallowed and null is returned.
            bluetoothAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
            // An empty value or the placeholder 02:00:00:00:00:00 counts as unavailable and
            // triggers the secure-settings lookup.
            if (TextUtils.isEmpty(bluetoothAddress) || "02:00:00:00:00:00".equals(bluetoothAddress)) {
                bluetoothAddress = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
            }
            L.d("device", "==========bluetoothAddress:" + bluetoothAddress);
        } catch (Exception e) {
        }
        return bluetoothAddress;
    }


    /**
     * Order matters: values are appended as imei, buildInfo, androidId, mac, bluetooth, so
     * reordering them or adding a source changes every deviceId issued before. Each entity field
     * is set only when its value was non-empty; the others keep their defaults.
     */
    public static DeviceInfoEntiry collectDeviceInfo(Context context) {
        DeviceInfoEntiry entiry = new DeviceInfoEntiry();
        String md5ForDeviceID = "";
        String imei = getImei(context);
        String buildInfo = getBuildInfo();
        String androidId = getAndroidId(context);
        String macAddress = getMacAddress(context);
        String bluetoothAddress = getBluetoothAddress(context);

        if (!TextUtils.isEmpty(imei)) {
            md5ForDeviceID += imei;
            entiry.imei = imei;
        }
        if (!TextUtils.isEmpty(buildInfo)) {
            md5ForDeviceID += buildInfo;
            entiry.buildInfo = buildInfo;
        }
        if (!TextUtils.isEmpty(androidId)) {
            md5ForDeviceID += androidId;
            entiry.androidId = androidId;
        }
        if (!TextUtils.isEmpty(macAddress)) {
            md5ForDeviceID += macAddress;
            entiry.macAddress = macAddress;
        }
        if (!TextUtils.isEmpty(bluetoothAddress)) {
            md5ForDeviceID += bluetoothAddress;
            entiry.bluetoothAddress = bluetoothAddress;
        }

        if (TextUtils.isEmpty(md5ForDeviceID)) {
            // The UUID is stored on the entity because a random value cannot be recomputed on a
            // later call.
            entiry.uuid = UUID.randomUUID().toString();
            md5ForDeviceID += entiry.uuid;
        }

        // Callers receive the upper-cased output of MD5.convert as deviceId.
        String deviceId = MD5.convert(md5ForDeviceID);
        deviceId = deviceId.toUpperCase();
        L.d("device", "==========deviceId:" + deviceId);
        entiry.deviceId = deviceId;
        return entiry;
    }

    /**
     * Tries WifiInfo first and then the wlan0 interface. Both helpers report failure as the
     * placeholder 02:00:00:00:00:00, which is turned into null here so the MAC is skipped. A null
     * from WifiInfo is not equal to the placeholder, so it passes through as null.
     */
    private static String getMacAddress(Context context) {
        String macAddress = getMacAddressByWifi(context);
        if (!"02:00:00:00:00:00".equals(macAddress)) {
            L.d("device", "======getMacAddressByWifiInfo====macAddress:" + macAddress);
        } else {
            macAddress = getMacAddressByNetworkInterface();
            if (!"02:00:00:00:00:00".equals(macAddress)) {
                L.d("device", "======getMacAddressByNetworkInterface====macAddress:" + macAddress);
            } else {
                L.d("device", "==========macAddress:" + macAddress);
                macAddress = null;
            }
        }

        return macAddress;
    }

    /**
     * 通过 WifiInfo 获取 MAC 地址
     */
    @SuppressLint("HardwareIds")
    private static String getMacAddressByWifi(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (null != wifiInfo) {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning the placeholder is how failure is signalled to getMacAddress.
        return "02:00:00:00:00:00";
    }

    /**
     * 遍历循环所有的网络接口，找到接口是 wlan0
     */
    private static String getMacAddressByNetworkInterface() {
        try {
            // Walks every interface but reads only the one named wlan0, compared
            // case-insensitively.
            List<NetworkInterface> nifs = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : nifs) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder mac = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two lowercase hex digits plus a colon, so bytes
                            // 0x0A, 0xFF build "0a:ff:" and the trailing colon is then removed.
                            mac.append(String.format("%02x:", b));
                        }
                        return mac.deleteCharAt(mac.length() - 1).toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
}
