/*
 * Groups price options under one category name, with a list of ServerPriceListBean entries and
 * plain description lines.
 */
package net.bradelia.api.bean;

import java.util.List;

/**
 * 套餐信息
 */
public class ServerPriceCardBean extends BaseServerBean {

    public String name;//分类名称
    public List<ServerPriceListBean> priceList;
    public List<String> descList;
}
