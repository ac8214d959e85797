/*
 * Holds the same brand fields as ServerBrandBean, plus lid, businessArea and a
 * ServerHlShotDescBean highlightItem.
 */
package net.bradelia.api.bean;

public class ServerBrandListItemBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long brandId;
    public String lid;
    public String logo;
    public String name;
    public String stageName;
    public String scaleName;
    public String industryName;
    public String businessArea;
    public ServerHlShotDescBean highlightItem;
}
