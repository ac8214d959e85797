/*
 * Holds a title, time text, int incomeExpend and beanCount, and a long amount.
 */
package net.bradelia.api.bean;

public class ServerDealBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String title;
    public String timeStr;
    public int incomeExpend;
    public int beanCount;
    public long amount;
}
