/*
 * Generic list adapter that owns the data list, a keyed cache of views and a lazily created
 * inflater, and leaves row building to subclasses. BaseAdapter's getView looks up the item and
 * inflater and hands them to the abstract four-argument getView. Callers change the list through
 * setData and the add methods, then call notifyDataSetChanged, which empties the view cache before
 * the list is redrawn. getWidgetView gives subclasses a lookup of each row's child views,
 * remembered in the row's tag.
 */
package com.zalsara.lbase.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsara.lbase.LBase;
import com.zalsara.lbase.cache.ViewCache;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter封装类
 * 其中的getView方法则由子类去实现了
 * 统一管理数据集合、数据视图缓存、数据集合的变动
 * 在子类不需要新建ViewHolder或者使用SparseArray，缓存视图已经封装在其中了
 *
 */
public abstract class LBaseAdapter<T> extends BaseAdapter {

    private List<T> datas;
    private Context context;
    private ViewCache cache;
    private LayoutInflater inflater;

    public LBaseAdapter() {
        // Uses the shared application's context, so LBase.init must have run before this
        // constructor is called.
        this(LBase.getApplication().getContext());
    }

    public LBaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public LBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        this.cache = new ViewCache();
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // A null list, which setData allows, counts as empty rather than failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end yields null instead of throwing, so subclasses must accept
        // a null item.
        return datas != null && datas.size() > position ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, getItem(position), getInflater());
    }

    /**
     * 子类需要重写此方法
     *
     * @param position    位置
     * @param convertView 可复用视图
     * @param item        数据源
     * @param inflater    布局转换器
     */
    public abstract View getView(int position, View convertView, T item, LayoutInflater inflater);


    public void setData(List<T> datas) {
        this.datas = datas;
    }

    public List<T> getData() {
        return this.datas;
    }

    public void addDataForFirst(T data) {
        datas.add(0, data);
    }

    public void addDataForFirst(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Inserts from back to front at index 0 to keep the batch's order: adding [a, b] to [x]
        // gives [b, x], then [a, b, x].
        for (int i = data.size() - 1; i >= 0; i--) {
            datas.add(0, data.get(i));
        }
    }

    public void addDataForLast(T data) {
        datas.add(data);
    }

    public void addDataForLast(List<T> data) {
        datas.addAll(data);
    }

    public LayoutInflater getInflater() {
        if (inflater == null) {
            // Created on first use from the adapter's context and reused afterwards.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    /**
     * 缓存视图到 cache 对象中
     *
     * @param key  键
     * @param view 视图
     */
    protected void addCacheView(String key, View view) {
        cache.put(key, view);
    }

    /**
     * 在 cache 对象中删除缓存的视图
     *
     * @param key 键
     */
    protected void delCacheView(String key) {
        cache.remove(key);
    }

    /**
     * 从 cache 对象中得到缓存的视图
     *
     * @param key 键
     */
    protected View getCacheView(String key) {
        return cache.get(key);
    }

    /**
     * 销毁 cache 对象表示的视图缓存
     */
    protected void destroyCacheView() {
        cache.removeAll();
    }

    /**
     * 通知数据集合改变
     * 需要去重新构造和设置视图
     */
    @Override
    public void notifyDataSetChanged() {
        // Cached views are dropped before redrawing, so rows are rebuilt from the new data rather
        // than taken from the cache.
        this.destroyCacheView();
        super.notifyDataSetChanged();
    }

    /**
     * 通知数据集合改变
     * 先删除指定键的缓存视图，再按 notifyDataSetChanged() 处理
     *
     * @param key 需要单独改变的视图键
     */
    public void notifyDataSetChanged(String key) {
        this.delCacheView(key);
        notifyDataSetChanged();
    }

    /**
     * 获取 View 的内部视图<br>
     * 此方法的使用目的是使反复 findViewById 的问题提高性能<br>
     * 原理：{@link SparseArray}作为{@link View#getTag()}存在其中的idView
     *
     * @param view   view 根视图
     * @param idView 内部视图值
     */
    protected static <T extends View> T getWidgetView(View view, int idView) {
        // The row's tag must be unset or already hold this SparseArray; a tag of any other type
        // makes the cast fail with ClassCastException.
        SparseArray<View> views = (SparseArray<View>) view.getTag();
        if (views == null) {
            views = new SparseArray<>();
            view.setTag(views);
        }
        View child = views.get(idView);
        if (child == null) {
            // Looked up once for each id and root; later calls for the same id return the stored
            // child without searching again.
            child = view.findViewById(idView);
            views.put(idView, child);
        }
        return (T) child;
    }
}
