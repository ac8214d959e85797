/*
 * Server-defined button: label, target URL and an actionType code.
 */
package net.bradelia.api.bean;

public class ServerButtonBean extends BaseServerBean {
    public String text;
    public String url;
    public int actionType; //0，购买VIP；1，购买买职位；2，不付费跳转(传递url)；3，跳转活动页
}
