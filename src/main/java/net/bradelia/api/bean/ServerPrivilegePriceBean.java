/*
 * Holds one price plan for a privilege: id, name, unit and discount text, a business code, two
 * display codes, a bean count, and lists of description items and chat-count lines.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerPrivilegePriceBean extends BaseServerBean {
    public static final int SHOW_HOT = 1;//火爆
    public static final int SHOW_NORMAL = 2;//正常
    public static final int SHOW_RARE = 3;//数量稀缺
    public static final int SHOW_RECOMMEND = 4;//默认选中 推荐

    public long priceId;
    public String priceName;

    public String unitDesc;
    public String discountDesc;

    public String expireName;

    public int business;

    public int showType;

    // 是否有打折
    public int discountShowType;

    public int beanCount;

    public List<ServerPrivilegePriceDescBean> descList;
    //显示聊天次数
    public List<String> chatDescList;

    /**
     * True only when discountShowType is 1, the same value as SHOW_HOT; other values, such as an
     * unset 0, give false.
     */
    public boolean hasDiscount() {
        return discountShowType == SHOW_HOT;
    }

    /**
     * Only showType 4 marks the preselected plan, so a list where no entry holds 4 gets no default
     * from this method.
     */
    public boolean isDefaultSelected() {
        return showType == SHOW_RECOMMEND;
    }
}
