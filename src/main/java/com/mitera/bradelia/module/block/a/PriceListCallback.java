/*
 * Contract for a view receiving a server price list, page index, selected price and remaining bean
 * balance.
 */
package com.mitera.bradelia.module.block.a;

import net.bradelia.api.bean.ServerPriceListBean;

/**
 * 价格接口回调
 */

public interface PriceListCallback {
    void setPageIndex(int pageIndex);
    void setPrice(int price);
    int getPrice();
    void setRemainBeans(int remainBeans);
    void showPriceList(ServerPriceListBean priceList);
}
