/*
 * Describes a blocking-rule detail page from the server: texts, buttons, price cards, VIP info and
 * a templateId that selects the layout. The is-block predicates group template IDs into four
 * families: fixed price, selectable price, VIP guide and new VIP. isBlocked is true when the ID
 * falls in any of them. parseJson builds an instance from a JSONObject through the shared Gson,
 * returning null for null input.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述：拦截规则详情页面信息
 */
public class ServerBlockPage extends BaseServerBean {

    /**
     * Known templateId values. IDs 4 and 10 have no constant, so pages with those IDs match no
     * is-block predicate.
     */
    public static final int TEMPLATE_VIP_PRICE = 1; //会员购买
    public static final int TEMPLATE_SELECTABLE_PRICE = 2; //加价购买职位
    public static final int TEMPLATE_FIX_PRICE = 3; //固定付费
    public static final int TEMPLATE_VIP_GUIDE_DETAIL = 5; //会员引导
    public static final int TEMPLATE_JOB_CHAT_GUIDE_DETAIL = 6; //老板用户进入 已聊的职位 会员引导
    public static final int TEMPLATE_JOB_CHAT_PRICE = 7; //老板用户进入 已聊的职位 加价购买
    public static final int TEMPLATE_USER_CHAT_GUIDE_DETAIL = 8; //老板用户进入 已聊的牛人 会员引导
    public static final int TEMPLATE_JOB_PROLONG_PRICE = 9; //老板用户进入 已聊的人才库牛人 续费职位加价购买
    public static final int TEMPLATE_DELAY = 11; //老板用户进入 已聊的牛人 加价延时
    public static final int TEMPLATE_NEW_VIP = 12; //老板用户进入 已聊的牛人 新会员引导

    public String title;
    public List<String> descList; // 描述信息列表
    public List<ServerLineBean> lineList; // 可见信息-按顺序展示
    public List<ServerButtonBean> buttonList; // 按钮列表
    public List<ServerPriceCardBean> priceCardList; // 价格列表信息
    public List<ServerButtonBean> underlineButtonList; //下划线按钮列表

    public List<ServerValidateBean> optionList; // 可选项，包括强制和可选项

    // templateId 模板ID 1：会员购买 2：加价购买职位 3：固定付费
    public int templateId;

    public String priceTitle; // 选择支付方式：微信支付

    public String closeBa;

    public List<ServerVipItemBean> cardList; // 会员信息-会员权益列表

    public String helpUrl; // 价格帮助

    // 当前价格类型 1：沟通权 2：悬赏职位
    public int currentPriceType;
    public String currentPriceDesc; // 当前价格
    public String originalPriceDesc; // 原价价格

    public String hint; // 提示信息
    public String bottomDesc; // 底部描述

    // 升级信息
    public boolean upgrade; //是否可升级
    public String upgradeDesc; //升级描述
    public ServerHlShotDescBean shortDesc; // 升级描述-显示在框里 多个升级标红

    // 已付费情况下，显示tip头像信息，否则不显示
    public String avatar; //头像

    // 内部信息
    public String userName;
    public int vipStatus; //会员状态：1有效期内；2待续费； 3非法用户会员

    // 弹框样式
    public int actionType; // 0，立即执行action； 1，主动点“申请”才执行
    public String ba;

    public ServerHlShotDescBean hlTip;

    public int business;

    public String vipExpireDesc;

    public String animationTitle;
    public String animationHint;

    public ServerHlShotDescBean hlShortDesc;
    public String optionTip;

    public String activeGeekDesc;

    public ServerHlShotDescBean hyperLinkItem;

    public boolean isBlockFix() {
        return templateId == TEMPLATE_FIX_PRICE;
    }

    /**
     * Groups three add-price templates: 2, 9 and 11. For example, templateId 9 returns true here
     * and false from every other predicate.
     */
    public boolean isBlockSelectable() {
        return templateId == TEMPLATE_SELECTABLE_PRICE || templateId == TEMPLATE_JOB_PROLONG_PRICE || templateId == TEMPLATE_DELAY;
    }

    /**
     * Covers 5, 6 and 8; template 12 is kept apart in isBlockNewVip.
     */
    public boolean isBlockVip() {
        return templateId == TEMPLATE_VIP_GUIDE_DETAIL || templateId == TEMPLATE_JOB_CHAT_GUIDE_DETAIL
                || templateId == TEMPLATE_USER_CHAT_GUIDE_DETAIL;
    }

    public boolean isBlockNewVip() {
        return templateId == TEMPLATE_NEW_VIP;
    }

    /**
     * The four families share no ID, so at most one predicate is true. templateId 1, or 0 when the
     * key is absent, makes this false.
     */
    public boolean isBlocked() {
        return isBlockFix() || isBlockSelectable() || isBlockVip() || isBlockNewVip();
    }

    /**
     * True only for actionType 0, the Java default when the key is missing.
     */
    public boolean isShowImmediately() {
        return actionType == 0;
    }

    /**
     * True for currentPriceType 1 or 4; for example, 2 returns false.
     */
    public boolean isChatVersion() {
        return currentPriceType == 1 || currentPriceType == 4;
    }

    public static ServerBlockPage parseJson(JSONObject json) {
        return json == null ? null : GsonHolder.getGson().fromJson(json.toString(), ServerBlockPage.class);
    }

}
