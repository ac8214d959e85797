package com.lordera.mms.utils;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * An MMS error or statistics event with its own reason code, reported through ExceptionUtils.
 */
public class TWLException extends MqttException {

    public TWLException(int reasonCode) {
        super(reasonCode);
    }

    public TWLException(int reasonCode, Throwable cause) {
        super(reasonCode, cause);
    }

    public TWLException(Throwable cause) {
        super(cause);
    }
}
