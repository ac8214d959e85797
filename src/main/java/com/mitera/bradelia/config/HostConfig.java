package com.mitera.bradelia.config;

/**
 * The hosts the app talks to: API (https), web pages (https), chat (MQTT over TCP) and its HTTP
 * fallback. No host is written here: the addresses come from system properties that the host
 * start sets, bradelia.api.addr and bradelia.web.addr (host:port), bradelia.mqtt.addr and
 * bradelia.mqtt.port, bradelia.mqtthttp.addr and bradelia.mqtthttp.port.
 */
public class HostConfig {

    public enum Addr {
        /**
         * The hosted service. Its addresses are not part of this project and come from the same
         * settings; this one also turns on HTTP-DNS and the online SDK ids.
         */
        ONLINE,
        /**
         * A server that the settings name, such as a local one.
         */
        CUSTOM;

        public String getApiAddr() {
            return property("bradelia.api.addr", "");
        }

        /**
         * Base of the web pages, with scheme and a closing slash; pages append their path.
         */
        public String getWebAddr() {
            return "https://" + property("bradelia.web.addr", getApiAddr()) + "/";
        }

        public String getMqttAddr() {
            return property("bradelia.mqtt.addr", "");
        }

        public int getMqttPort() {
            return port("bradelia.mqtt.port");
        }

        /**
         * Empty when there is no HTTP fallback for chat.
         */
        public String getMqttHttpAddr() {
            return property("bradelia.mqtthttp.addr", "");
        }

        public int getMqttHttpPort() {
            return port("bradelia.mqtthttp.port");
        }
    }

    public static Addr currentAddr = select();

    /**
     * Picks the addresses again from the settings; called once at start-up.
     */
    public static void init() {
        currentAddr = select();
    }

    private static Addr select() {
        return property("bradelia.api.addr", "").length() > 0 ? Addr.CUSTOM : Addr.ONLINE;
    }

    private static String property(String key, String fallback) {
        String value = System.getProperty(key);
        return value == null || value.trim().length() == 0 ? fallback : value.trim();
    }

    private static int port(String key) {
        try {
            return Integer.parseInt(property(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
