/*
 * Holds one VIP offer card: a card id, titles, unit and bottom text, business and price ids, lists
 * of price plans, privilege categories and price levels, a help link, a button and a bean count.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerVipItemBean extends BaseServerBean {
    /**
     * These are the cardId codes, one per card kind. The class has no helper for them, so they are
     * compared as plain ints.
     */
    public static final int CARD_FREE_USE = 1;//引流卡
    public static final int CARD_POSITION = 2;//职位卡
    public static final int CARD_VIP_ACCOUNT = 3;//vip账号卡
    public static final int CARD_CHEER_PACK = 4;//啦啦队卡
    public static final int CARD_MULTI_DAY_VIP = 5;//多日VIP卡
    public static final int CARD_MULTI_DAY_JOB = 6;//多日职位卡

    public int cardId;

    public String title;//标题
    public String subTitle;//副标题
    public String unitDesc;//单位

    public int business;

    public String bottomDesc;

    public long priceId;

    public List<String> titleList;//权益标题

    public List<ServerPrivilegePriceBean> priceList;//价格

    public List<ServerPrivilegeCategoryBean> categoryList;//权益

    public String discountDesc;//折扣讲解

    public String helpUrl;
    public List<ServerVipPriceLevelBean> vipCardList;

    public ServerButtonBean button;

    public int beanCount;
}
