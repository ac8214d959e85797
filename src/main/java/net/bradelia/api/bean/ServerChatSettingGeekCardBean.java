/*
 * Adds no fields to BaseServerBean, only a fixed serialVersionUID.
 */
package net.bradelia.api.bean;

public class ServerChatSettingGeekCardBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;
}
