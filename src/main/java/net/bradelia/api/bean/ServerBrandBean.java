/*
 * Holds a brand's id, logo, name and its stage, scale and industry names.
 */
package net.bradelia.api.bean;

public class ServerBrandBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long brandId;
    public String logo;
    public String name;
    public String stageName;
    public String scaleName;
    public String industryName;
}
