/*
 * Holds an int type, a name and a list of item strings.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerHotWordBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public int type;
    public String name;
    public List<String> itemList;
}
