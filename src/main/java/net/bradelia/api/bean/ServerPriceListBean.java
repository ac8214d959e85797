/*
 * Holds one price option: an id, an expiry name, unit and discount descriptions, and a bean count
 * as an int.
 */
package net.bradelia.api.bean;

public class ServerPriceListBean extends BaseServerBean {

    public int priceId;

    public String expireName;

    /**
     * 单价描述
     */
    public String unitDesc;

    /**
     * 打折描述
     */
    public String discountDesc;

    /**
     * 金豆数
     */
    public int beanCount;
}
