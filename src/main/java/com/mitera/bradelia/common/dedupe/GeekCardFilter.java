package com.mitera.bradelia.common.dedupe;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerGeekCardBean;

/**
 * Deduplicates by expectId across calls until reset.
 */
public class GeekCardFilter extends CardFilter<ServerGeekCardBean> {

    /**
     * 过滤去重，只保留新卡片
     *
     * @param items 原始卡片列表
     * @return 去重后的卡片列表
     */
    @Override
    public List<ServerGeekCardBean> filterUnique(List<ServerGeekCardBean> items) {
        // A repeat within the same batch is dropped too, keeping its first occurrence. A null list
        // gives an empty list.
        return filterNewCards(new ArrayList<ServerGeekCardBean>(), items);
    }

    /**
     * 无需过滤，全量添加
     *
     * @param items 原始卡片列表
     * @return 直接转换后的列表
     */
    @Override
    public List<Object> passThrough(List<ServerGeekCardBean> items) {
        // Records no ids, so cards passed here can still come back from a later filterUnique.
        return addAllCards(new ArrayList<Object>(), items);
    }

    /**
     * 过滤新卡片
     *
     * @param list  目标列表
     * @param cards 原始卡片列表
     * @return 过滤后的列表
     */
    private <T> List<T> filterNewCards(List<T> list, List<ServerGeekCardBean> cards) {
        if (cards != null) {
            for (ServerGeekCardBean cardBean : cards) {
                // Checking and marking together keep the first card per expectId.
                if (!isSeen(cardBean.expectId)) {
                    markSeen(cardBean.expectId);
                    list.add((T) cardBean);
                }
            }
        }
        return list;
    }

    /**
     * 添加所有卡片（不过滤）
     *
     * @param list  目标列表
     * @param cards 原始卡片列表
     * @return 返回列表
     */
    private <T> List<T> addAllCards(List<T> list, List<ServerGeekCardBean> cards) {
        if (cards != null) {
            for (ServerGeekCardBean cardBean : cards) {
                list.add((T) cardBean);
            }
        }
        return list;
    }
}
