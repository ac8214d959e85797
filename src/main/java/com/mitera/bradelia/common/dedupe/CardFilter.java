package com.mitera.bradelia.common.dedupe;

import android.support.v4.util.ArrayMap;

import java.util.List;
import java.util.Map;

/**
 * 卡片去重过滤器基类<br>
 * 提供卡片去重的通用框架：<br>
 * 1) 使用 Map 跟踪已见过的ID<br>
 * 2) 子类实现具体的去重策略（过滤 vs 全量添加）<br>
 */
public abstract class CardFilter<T> {

    /**
     * 以ID为key的已见过卡片集合
     */
    protected Map<Long, Boolean> seenIds = new ArrayMap<>();

    /**
     * 重置去重状态
     */
    public void reset() {
        // After this, every id counts as new again on the next filterUnique call.
        seenIds.clear();
    }

    /**
     * 过滤去重，只保留新item
     *
     * @param items 原始卡片列表
     * @return 去重后的卡片列表
     */
    public abstract List<T> filterUnique(List<T> items);

    /**
     * 不过滤，全部添加到列表
     *
     * @param items 原始卡片列表
     * @return 直接转换后的列表（不过滤）
     */
    public abstract List<Object> passThrough(List<T> items);

    /**
     * 判断给定ID是否已存在
     *
     * @param id 卡片ID
     * @return 是否已存在
     */
    protected boolean isSeen(long id) {
        // Only keys matter; stored values are always true.
        return seenIds.containsKey(id);
    }

    /**
     * 标记给定ID为已见过
     *
     * @param id 卡片ID
     */
    protected void markSeen(long id) {
        // Repeat calls for the same id leave the map unchanged.
        if (!isSeen(id)) {
            seenIds.put(id, true);
        }
    }
}
