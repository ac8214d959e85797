/*
 * Holds a long templateId, an int type and a demo string.
 */
package net.bradelia.api.bean;

public class ServerGreetingWordBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long templateId;
    public int type;
    public String demo;
}
