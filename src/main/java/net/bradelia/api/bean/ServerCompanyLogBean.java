/*
 * Holds a tiny string, a log content text and a time string.
 */
package net.bradelia.api.bean;

public class ServerCompanyLogBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String tiny;
    public String logContent;
    public String timeStr;
}
