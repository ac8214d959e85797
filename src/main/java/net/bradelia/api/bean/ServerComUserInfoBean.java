/*
 * Holds only a name and a tiny string.
 */
package net.bradelia.api.bean;

public class ServerComUserInfoBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String name;
    public String tiny;
}
