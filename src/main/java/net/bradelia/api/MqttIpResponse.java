/*
 * Empty reply type for the MQTT IP lookup.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class MqttIpResponse extends HttpResponse {
}
