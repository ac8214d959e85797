/*
 * Holds share title and description strings, with one title for each channel prefix (wx, wb, sms).
 */
package net.bradelia.api.bean;

public class ServerShareTextBean extends BaseServerBean {
    public String wxShareTitle;
    public String wxShareDesc;
    public String wbShareTitle;
    public String smsShareTitle;
}
