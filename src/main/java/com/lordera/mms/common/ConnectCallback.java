package com.lordera.mms.common;

/**
 * Connection settings handed over at connect time: the topic to subscribe and publish to, the
 * connect timeout and keep-alive in seconds, clean session and the QoS of every publish.
 */
public class ConnectCallback {

    private String topic;
    private int timeout;
    private int keepAlive;
    private boolean cleanSession;
    private int qos;

    public ConnectCallback() {
        this("chat", 30, 360, true, 1);
    }

    public ConnectCallback(String topic, int timeout, int keepAlive, boolean cleanSession, int qos) {
        this.topic = topic;
        this.timeout = timeout;
        this.keepAlive = keepAlive;
        this.cleanSession = cleanSession;
        this.qos = qos;
    }

    public String getTopic() {
        return topic;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public int getQos() {
        return qos;
    }
}
