/*
 * Holds one plan description line: bottom text, unit text and a count.
 */
package net.bradelia.api.bean;

public class ServerPrivilegePriceDescBean extends BaseServerBean {

    public String bottomDesc;
    public String unitDesc;//套餐权益
    public int count;
}
