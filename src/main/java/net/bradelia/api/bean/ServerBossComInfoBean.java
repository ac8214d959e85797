/*
 * Boss company bean: a name and an int comCertificate, with serialVersionUID fixed at 1.
 */
package net.bradelia.api.bean;

public class ServerBossComInfoBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String name;
    public int comCertificate;
}
