package com.mitera.bradelia.base;

import java.io.Serializable;

/**
 * What DeviceIdentifier read from the device, and the device id it made from it.
 */
public class DeviceInfoEntiry implements Serializable {
    private static final long serialVersionUID = 1L;

    public String imei;
    public String buildInfo;
    public String androidId;
    public String macAddress;
    public String bluetoothAddress;
    public String uuid;
    public String deviceId;
}
