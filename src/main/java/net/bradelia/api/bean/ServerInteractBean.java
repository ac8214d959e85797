/*
 * Holds an unread count, a title, a description and a timeMills value for one interaction entry.
 */
package net.bradelia.api.bean;

public class ServerInteractBean extends BaseServerBean {

    public int noneReadCount;
    public String title;
    public String desc;
    public long timeMills;
}
