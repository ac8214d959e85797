/*
 * Holds one privilege category row with a count, descriptions, vip and normal labels and a
 * showType code.
 */
package net.bradelia.api.bean;

public class ServerPrivilegeCategoryBean extends BaseServerBean {
    /**
     * These are the possible showType values; they repeat the numbers used by
     * ServerPrivilegePriceBean.
     */
    public static final int SHOW_HOT = 1;
    public static final int SHOW_NORMAL = 2;
    public static final int SHOW_RARE = 3;
    public static final int SHOW_RECOMMEND = 4;

    public String name;
    public int count;
    public String bottomDesc;
    //vip标签
    public String vipRight;
    //普通标签
    public String currentRight;
    //标签显示类型
    public int showType;
    //单位描述
    public String unitDesc;
}
