/*
 * Holds an int advanceViewStatus, a vipPayUrl string and a list of ServerRelatedGeekItem entries.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerRelatedExpectInfoBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public int advanceViewStatus;
    public String vipPayUrl;
    public List<ServerRelatedGeekItem> relatedExpList;
}
