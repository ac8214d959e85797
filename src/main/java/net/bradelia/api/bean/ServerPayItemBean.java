/*
 * Holds one purchasable item: package and job names, item id, an integer price, an icon and a
 * note.
 */
package net.bradelia.api.bean;

public class ServerPayItemBean extends BaseServerBean {

    /**
     * 套餐名
     */
    public String itemName;

    /**
     * 职位名
     */
    public String jobName;

    public long itemId;

    public int price;

    public String itemIcon;

    public String itemNote;

}
