/*
 * Question entry for a zhiShuo detail list: title, link and content.
 */
package net.bradelia.api.bean;

public class ServerBossTalkQaBean extends BaseServerBean {
    public String zhiShuoTitle;
    public String zhiShuoUrl;
    public String zhiShuoContent;
}
