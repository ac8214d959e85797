/*
 * Holds an int reasonType with title and content strings.
 */
package net.bradelia.api.bean;

public class ServerResponseReplayBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public int reasonType;
    public String title;
    public String content;
}
