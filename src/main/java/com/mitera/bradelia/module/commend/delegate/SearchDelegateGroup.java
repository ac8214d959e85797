/*
 * Routes labelling and view creation for search entries to the first registered provider whose
 * accepts returns true, and otherwise to an empty-view provider created in the constructor.
 * Subclasses fill the provider list through addProvider, typically from their own constructors.
 * getKeys merges the keys of every provider, including the fallback, into one set built on the
 * first call. The group itself accepts any item.
 */
package com.mitera.bradelia.module.commend.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.module.commend.interfaces.CommendViewSource;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.mitera.bradelia.module.commend.viewholder.EmptyView;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 推荐牛人界面搜索词条群聚者
 * 应用代理的设计模式，即两个或两个以上，同一个接口的实现类，一个作为委托转发类，负责全局控制，另一个则负责实际工作
 */

public abstract class SearchDelegateGroup implements CommendViewSource {

    /**
     * Used only when no child accepts an item; its keys are still merged into getKeys.
     */
    private final CommendViewSource fallback;

    /**
     * Order matters: getLabel and createView return the result of the first child whose accepts is
     * true.
     */
    private final LinkedList<CommendViewSource> children = new LinkedList<>();

    /**
     * Built lazily by the first getKeys call and never rebuilt, so providers added after that call
     * are not reflected in it.
     */
    private Set<String> childKeys;

    public SearchDelegateGroup(Context context) {
        fallback = new EmptyView.EmptyItemType(context);
    }

    /**
     * 添加代理提供者
     *
     * @param child 只要实现该接口的实例都可以作为委托转发的内容
     */
    protected final void addProvider(CommendViewSource child) {
        // Prepending means the provider added last is consulted first by getLabel and createView.
        children.addFirst(child);
    }

    @Override
    public Collection<String> getKeys() {
        // A set removes duplicates, so two providers sharing a key contribute it once.
        if (childKeys == null) {
            childKeys = new HashSet<>();
            childKeys.addAll(fallback.getKeys());
            for (CommendViewSource child : children) {
                childKeys.addAll(child.getKeys());
            }
        }
        return childKeys;
    }

    /**
     * 按照顺序选出适合当前搜索词条的代理提供者设置标题
     *
     * @param item 代表一个项目节点，可以用于判断唯一的类型
     */
    @Override
    public String getLabel(DisableableItem item) {
        // Same first-match order as createView, so for an item whose accepts result doesn't
        // change, the label and the view come from the same provider.
        for (CommendViewSource child : children) {
            if (child.accepts(item)) {
                return child.getLabel(item);
            }
        }
        return fallback.getLabel(item);
    }

    /**
     * 按照顺序选出适合当前搜索词条的代理提供者设置获取布局视图
     *
     * @param item  代表一个项目节点，可以用于判断唯一的类型
     * @param query 搜索词条
     */
    @Override
    public View createView(DisableableItem item, String query, View view, ViewGroup group) {
        for (CommendViewSource child : children) {
            if (child.accepts(item)) {
                return child.createView(item, query, view, group);
            }
        }
        return fallback.createView(item, query, view, group);
    }

    /**
     * 只要实现该接口就同意将自己传入
     *
     * @param item 代表一个项目节点，可以用于判断唯一的类型
     */
    @Override
    public boolean accepts(DisableableItem item) {
        // Unconditional, so a group placed as a child of another group would take every item that
        // reaches it.
        return true;
    }

}
