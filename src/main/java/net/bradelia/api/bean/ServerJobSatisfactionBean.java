/*
 * Holds a title, a listIndex and three string lists named bad, general and good.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerJobSatisfactionBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public int listIndex;
    public String title;
    public List<String> bad;
    public List<String> general;
    public List<String> good;
}
