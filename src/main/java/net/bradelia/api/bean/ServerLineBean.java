/*
 * Holds four display strings for a price line: the main amount, its unit hint, the current
 * converted total and the full total.
 */
package net.bradelia.api.bean;

public class ServerLineBean extends BaseServerBean {

    /**
     * 主金额
     */
    public String itemDesc;

    /**
     * 主金额单位
     */
    public String itemDescHint;

    /**
     * 当前折算后总额
     */
    public String curDesc;

    /**
     * 当前总金额
     */
    public String totalDesc;

}
