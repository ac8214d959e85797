/*
 * Base for adapters that read their rows from a SearchGroup and build row views through a
 * CommendViewSource. Each label the view source declares is given a fixed view-type index, and
 * every row's label must be one of them. Subclasses tie this state to a concrete widget adapter
 * and refresh it in onDataChanged.
 */
package com.mitera.bradelia.module.commend.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.module.commend.interfaces.CommendViewSource;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.mitera.bradelia.module.commend.interfaces.SearchGroup;
import com.mitera.bradelia.module.commend.interfaces.SearchItemView;
import com.zalsara.lbase.util.LList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSourceAdapter<A> implements AdapterContract<A> {
    private final CommendViewSource viewFactory;
    private SearchGroup dataSource;
    private final Map<String, Integer> viewTypeIndexes = new HashMap<>();

    public BaseSourceAdapter(CommendViewSource viewFactory) {
        this.viewFactory = viewFactory;
        // Indexes follow the order of getKeys: keys "a" and "b" map to 0 and 1, so view types stay
        // in the range 0 to count minus one.
        for (String key : viewFactory.getKeys()) {
            viewTypeIndexes.put(key, viewTypeIndexes.size());
        }
    }

    /**
     * Must be called before any count or view lookup, since getItems reads dataSource directly.
     */
    public void setDataSource(SearchGroup source) {
        if (source == null) {
            throw new NullPointerException("设置的数据源不能为null: mSources == null");
        }

        this.dataSource = source;
    }

    protected abstract void onDataChanged();

    public SearchGroup getDataSource() {
        return dataSource;
    }

    /**
     * Throws IllegalStateException when the view source gives a label that was never registered.
     */
    protected int getViewTypeIndex(DisableableItem item) {
        return viewTypeIndexes.get(getViewTypeKey(item));
    }

    private String getViewTypeKey(DisableableItem item) {
        String key = viewFactory.getLabel(item);
        if (!viewTypeIndexes.containsKey(key)) {
            throw new IllegalStateException("未注册的View类型：" + key);
        }
        return key;
    }

    protected int getRegisteredViewTypeCount() {
        return viewTypeIndexes.size();
    }

    protected View getItemView(SearchGroup group, int position, View convertView, ViewGroup parent) {
        DisableableItem item = getItems().get(position);
        View view = viewFactory.createView(item, group.getTitle(), convertView, parent);
        // Views that are SearchItemViews get this adapter and their position, so they can call
        // back into it.
        if (view instanceof SearchItemView) {
            ((SearchItemView) view).attach(this, position);
        }

        return view;
    }

    protected int getDataCount() {
        return LList.getCount(getItems());
    }

    protected DisableableItem getDataItem(int position) {
        return LList.getElement(getItems(), position);
    }

    @NonNull
    private List<DisableableItem> getItems() {
        return dataSource.getItems();
    }

    /**
     * A row counts as enabled only if an item is found at that position and it isn't disabled.
     */
    public boolean isItemEnabled(int position) {
        DisableableItem item = getDataItem(position);
        return item != null && !item.isDisabled();
    }
}
