package com.mitera.bradelia.module.commend.interfaces;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

/**
 * 搜索词条如何被渲染，数据源视图提供
 */

public interface CommendViewSource {

    /**
     * @param item 代表一个项目节点，可以用于判断唯一的类型
     * 
     * @return 设置标题
     */
    String getLabel(DisableableItem item);

    /**
     * @return 返回词条对应的key
     */
    Collection<String> getKeys();

    /**
     * @param item 代表一个项目节点，可以用于判断唯一的类型
     *
     * @return 是否同意将自己传入
     */
    boolean accepts(DisableableItem item);

    /**
     * @param item  代表一个项目节点，可以用于判断唯一的类型
     * @param query 搜索的词条文字
     */
    View createView(DisableableItem item, String query, View view, ViewGroup group);

}
