/*
 * Stand-in for the HttpRequest class of a patched Eclipse Paho client (not in the served Paho
 * 1.2.5): it keeps the wrapper that supplies the HTTP request head which the chat client's HTTP
 * fallback puts in front of each MQTT packet. Called members only.
 */
package org.eclipse.paho.client.mqttv3.internal.http;

public class HttpRequest {

    /**
     * Supplies the HTTP head for one MQTT packet.
     */
    public interface IHttpDataWrapper {
        byte[] getHttpHead(byte[] data, String user, int cmd);
    }

    private static volatile IHttpDataWrapper wrapper;

    public static void setHttpDataWrapper(IHttpDataWrapper dataWrapper) {
        wrapper = dataWrapper;
    }
}
